// Stand-in for the com.xiaopo.flying.sticker library, written from the app's calls (not the original source).
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Scales the current sticker while the icon is dragged; reports the end of the zoom on release. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView stickerView, MotionEvent event) { }

    @Override public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event);
    }

    @Override public void onActionUp(StickerView stickerView, MotionEvent event) {
        StickerView.OnStickerOperationListener listener = stickerView.getOnStickerOperationListener();
        Sticker current = stickerView.getCurrentSticker();
        if (listener != null && current != null) listener.onStickerZoomFinished(current);
    }
}
