/*
 * Declares Obj, a class with no fields or methods.
 */
package com.dl.quatalor.dao

class Obj
