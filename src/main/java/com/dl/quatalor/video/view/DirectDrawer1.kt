package com.dl.quatalor.video.view

/**
 * DirectDrawer for the camera preview: the camera opens without a display orientation, so the
 * landscape sensor frame is turned 90 degrees clockwise to fill the portrait view.
 */
class DirectDrawer1(textureId: Int) : DirectDrawer(textureId, ROTATED_TEX_COORDS) {
    companion object {
        /** Screen bottom-left shows the frame's bottom-right, and so on round the quad. */
        private val ROTATED_TEX_COORDS = floatArrayOf(1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f)
    }
}
