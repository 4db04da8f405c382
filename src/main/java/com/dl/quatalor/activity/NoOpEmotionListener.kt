/*
 * Emotion selection listener whose callbacks ignore every emoji and sticker pick.
 */
package com.dl.quatalor.activity

import com.lqr.emoji.IEmotionSelectedListener

class NoOpEmotionListener : IEmotionSelectedListener {
    override fun onEmojiSelected(key: String) {}

    override fun onStickerSelected(categoryName: String, stickerName: String, stickerBitmapPath: String) {}
}
