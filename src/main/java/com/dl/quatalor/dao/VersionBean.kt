/*
 * Declares VersionBean, an empty class with no fields or methods.
 */
package com.dl.quatalor.dao

class VersionBean
