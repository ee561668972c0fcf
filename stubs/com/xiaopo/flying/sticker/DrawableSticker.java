// Stand-in for the com.xiaopo.flying.sticker library, written from the app's calls (not the original source).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a Drawable at its intrinsic size (100 px when it has none). */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) { this.drawable = drawable; }
    @Override public Drawable getDrawable() { return drawable; }

    @Override public int getWidth() {
        int w = drawable == null ? 0 : drawable.getIntrinsicWidth();
        return w > 0 ? w : 100;
    }

    @Override public int getHeight() {
        int h = drawable == null ? 0 : drawable.getIntrinsicHeight();
        return h > 0 ? h : 100;
    }

    @Override public void draw(Canvas canvas) {
        if (drawable == null) return;
        canvas.save();
        canvas.concat(getDrawMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }
}
