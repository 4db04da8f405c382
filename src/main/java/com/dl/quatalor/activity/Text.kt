/*
 * Declares an empty Text class with no fields or methods.
 */
package com.dl.quatalor.activity

class Text {
}
