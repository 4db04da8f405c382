// Stand-in for LQREmojiLibrary com.lqr.emoji (not served by any registry here): emoji and sticker selection callbacks.
package com.lqr.emoji;

public interface IEmotionSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath);
}
