/*
 * Holds one image's width, height and URL as strings; implements Serializable.
 */
package com.dl.quatalor.video.adapter

import java.io.Serializable

data class VideoImage(var width: String, var height: String, var urlimage: String) : Serializable
