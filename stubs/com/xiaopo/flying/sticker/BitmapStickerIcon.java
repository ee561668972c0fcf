// Stand-in for the com.xiaopo.flying.sticker library, written from the app's calls (not the original source).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/** A round handle drawn at one corner of the current sticker; touches on it go to its icon event. */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {
    public static final float DEFAULT_RADIUS = 30f;

    private final int gravity;
    private StickerIconEvent iconEvent;
    private final float radius = DEFAULT_RADIUS;
    private float x, y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    public int getGravity() { return gravity; }
    public void setIconEvent(StickerIconEvent iconEvent) { this.iconEvent = iconEvent; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }

    /** True when (px, py) lies within the icon's radius of its centre. */
    public boolean isHit(float px, float py) {
        float dx = px - x, dy = py - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    /** Draws a filled circle at the icon's centre, then the drawable on top of it. */
    public void draw(Canvas canvas, Paint circlePaint) {
        canvas.drawCircle(x, y, radius, circlePaint);
        draw(canvas);
    }

    /** Draws the drawable centred on (x, y), no larger than the circle. */
    @Override public void draw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) return;
        float halfW = Math.min(radius, getWidth() / 2f), halfH = Math.min(radius, getHeight() / 2f);
        d.setBounds(Math.round(x - halfW), Math.round(y - halfH), Math.round(x + halfW), Math.round(y + halfH));
        d.draw(canvas);
    }

    @Override public void onActionDown(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionDown(stickerView, event);
    }

    @Override public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionMove(stickerView, event);
    }

    @Override public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) iconEvent.onActionUp(stickerView, event);
    }
}
