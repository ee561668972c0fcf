// Stand-in for the com.xiaopo.flying.sticker library, written from the app's calls (not the original source).
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** What a corner icon does while it is pressed, dragged and released. */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);
    void onActionMove(StickerView stickerView, MotionEvent event);
    void onActionUp(StickerView stickerView, MotionEvent event);
}
