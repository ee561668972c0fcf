package com.torvetra.manstyle.utils

import android.view.MotionEvent
import android.widget.Toast
import com.xiaopo.flying.sticker.StickerIconEvent
import com.xiaopo.flying.sticker.StickerView

/** The heart icon of a selected sticker: it greets with a short toast. */
class HelloIconEvent : StickerIconEvent {

    override fun onActionDown(stickerView: StickerView, event: MotionEvent) {
    }

    override fun onActionMove(stickerView: StickerView, event: MotionEvent) {
    }

    override fun onActionUp(stickerView: StickerView, event: MotionEvent) {
        Toast.makeText(stickerView.context, "Hello!", Toast.LENGTH_SHORT).show()
    }
}
