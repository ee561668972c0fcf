// Stand-in for the com.xiaopo.flying.sticker library, written from the app's calls (not the original source).
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Mirrors the current sticker horizontally when the icon is released. */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView stickerView, MotionEvent event) { }
    @Override public void onActionMove(StickerView stickerView, MotionEvent event) { }

    @Override public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
