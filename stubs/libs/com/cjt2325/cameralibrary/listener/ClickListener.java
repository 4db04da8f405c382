// Stand-in for CameraView com.cjt2325.cameralibrary (not served by any registry here): button click callback.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
