// Stand-in for the com.xiaopo.flying.sticker library, written from the app's calls (not the original source).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A FrameLayout that draws stickers over its children. One sticker at a time is current: touching a
 * sticker makes it current and drags it; its corner icons (when shown) run their icon events.
 */
public class StickerView extends FrameLayout {

    /** Callbacks about stickers; the sticker passed is never null. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerTouchedDown(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ICON = 2;
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> waitingForSize = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;

    private OnStickerOperationListener listener;
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private boolean showBorder, showIcons;
    private int minClickDelayTime = 200;
    private int mode = MODE_NONE;
    private float downX, downY, downDistance;
    private PointF downCenter = new PointF();
    private long lastClickTime = -1;
    private Sticker lastClickedSticker;

    public StickerView(Context context) { this(context, null); }
    public StickerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = Math.max(3, ViewConfiguration.get(context).getScaledTouchSlop());
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAlpha(160);
        borderPaint.setStrokeWidth(2f);
        iconPaint.setColor(Color.DKGRAY);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener l) { listener = l; }
    public OnStickerOperationListener getOnStickerOperationListener() { return listener; }
    public void setMinClickDelayTime(int ms) { minClickDelayTime = ms; }

    public void setIcons(List<BitmapStickerIcon> newIcons) {
        icons.clear();
        if (newIcons != null) icons.addAll(newIcons);
        invalidate();
    }

    public boolean getShowBorder() { return showBorder; }
    public void setShowBorder(boolean show) { showBorder = show; invalidate(); }
    public boolean getShowIcons() { return showIcons; }
    public void setShowIcons(boolean show) { showIcons = show; invalidate(); }

    public List<Sticker> getStickers() { return Collections.unmodifiableList(stickers); }
    public int getStickerCount() { return stickers.size(); }
    public Sticker getCurrentSticker() { return currentSticker; }

    /** Adds the sticker centred in the view (on first layout if the view has no size yet) and makes it current. */
    public StickerView addSticker(Sticker sticker) {
        if (sticker == null) return this;
        if (getWidth() > 0 && getHeight() > 0) {
            centre(sticker);
        } else {
            waitingForSize.add(sticker);
        }
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
        return this;
    }

    private void centre(Sticker sticker) {
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker s : waitingForSize) {
                centre(s);
            }
            waitingForSize.clear();
        }
    }

    /**
     * Puts the given sticker in the current sticker's place (its matrix and flip, same centre) and makes
     * it current. Passing the current sticker itself just redraws it. False when either is missing.
     */
    public boolean replace(Sticker sticker) {
        int index = stickers.indexOf(currentSticker);
        if (sticker == null || index < 0) return false;
        if (sticker != currentSticker) {
            PointF oldCentre = currentSticker.getMappedCenterPoint();
            sticker.setMatrix(currentSticker.getMatrix());
            sticker.setFlippedHorizontally(currentSticker.isFlippedHorizontally());
            PointF newCentre = sticker.getMappedCenterPoint();
            sticker.getMatrix().postTranslate(oldCentre.x - newCentre.x, oldCentre.y - newCentre.y);
            if (waitingForSize.remove(currentSticker)) waitingForSize.add(sticker);
            stickers.set(index, sticker);
            currentSticker = sticker;
        }
        invalidate();
        return true;
    }

    /** Removes the sticker and reports onStickerDeleted; false when it is not in this view. */
    public boolean remove(Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) return false;
        waitingForSize.remove(sticker);
        if (currentSticker == sticker) currentSticker = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() { return remove(currentSticker); }

    /** Mirrors the current sticker about its own vertical centre line and reports onStickerFlipped. */
    public void flipCurrentSticker() {
        if (currentSticker == null) return;
        currentSticker.setFlippedHorizontally(!currentSticker.isFlippedHorizontally());
        if (listener != null) listener.onStickerFlipped(currentSticker);
        invalidate();
    }

    /** Scales the current sticker about its centre by (centre-to-touch distance now) / (that distance at the down). */
    public void zoomCurrentSticker(MotionEvent event) {
        if (currentSticker == null || downDistance <= 0f) return;
        float scale = distance(downCenter.x, downCenter.y, event.getX(), event.getY()) / downDistance;
        if (scale > 0f) {
            currentSticker.getMatrix().set(downMatrix);
            currentSticker.getMatrix().postScale(scale, scale, downCenter.x, downCenter.y);
            invalidate();
        }
    }

    /** Children first, then the stickers, then the current sticker's border and icons. */
    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) {
            s.draw(canvas);
        }
        if (currentSticker == null || !stickers.contains(currentSticker)) return;
        float[] p = currentSticker.getMappedBoundPoints(); // left-top, right-top, left-bottom, right-bottom
        if (showBorder) {
            canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
            canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
            canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
        }
        if (showIcons) {
            placeIcons(p);
            for (BitmapStickerIcon icon : icons) {
                icon.draw(canvas, iconPaint);
            }
        }
    }

    /** Moves each icon to the corner of the current sticker named by its gravity (0..3, as in getMappedBoundPoints). */
    private void placeIcons(float[] corners) {
        for (BitmapStickerIcon icon : icons) {
            int g = icon.getGravity();
            int i = (g >= 0 && g <= 3) ? g * 2 : 0;
            icon.setX(corners[i]);
            icon.setY(corners[i + 1]);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (!showIcons || currentSticker == null || !stickers.contains(currentSticker)) return null;
        placeIcons(currentSticker.getMappedBoundPoints());
        for (BitmapStickerIcon icon : icons) {
            if (icon.isHit(x, y)) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    /** Takes the gesture from the children when the down lands on an icon or a sticker. */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ICON) {
                    currentIcon.onActionMove(this, event);
                } else if (mode == MODE_DRAG) {
                    dragTo(event);
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
                boolean handled = mode != MODE_NONE;
                onUp(event);
                return handled;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                currentIcon = null;
                return true;
            default:
                return mode != MODE_NONE;
        }
    }

    /** Icon of the current sticker first, else the topmost sticker under the point; false when nothing is hit. */
    private boolean onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        mode = MODE_NONE;
        currentIcon = findIcon(downX, downY);
        if (currentIcon == null) {
            Sticker hit = findSticker(downX, downY);
            if (hit == null) return false;
            currentSticker = hit;
            if (listener != null) listener.onStickerTouchedDown(hit);
        }
        mode = currentIcon != null ? MODE_ICON : MODE_DRAG;
        downMatrix.set(currentSticker.getMatrix());
        downCenter = currentSticker.getMappedCenterPoint();
        downDistance = distance(downCenter.x, downCenter.y, downX, downY);
        if (currentIcon != null) currentIcon.onActionDown(this, event);
        invalidate();
        return true;
    }

    /** Ends the gesture: icon up, or a click (moved less than the touch slop), or the end of a drag. */
    private void onUp(MotionEvent event) {
        if (mode == MODE_ICON) {
            currentIcon.onActionUp(this, event);
        } else if (mode == MODE_DRAG && currentSticker != null) {
            long now = event.getEventTime();
            if (distance(downX, downY, event.getX(), event.getY()) < touchSlop) {
                if (lastClickTime < 0 || now - lastClickTime >= minClickDelayTime) {
                    boolean doubleTap = lastClickTime >= 0 && lastClickedSticker == currentSticker
                            && now - lastClickTime < DOUBLE_TAP_TIMEOUT;
                    lastClickTime = now;
                    lastClickedSticker = currentSticker;
                    if (listener != null) {
                        listener.onStickerClicked(currentSticker);
                        if (doubleTap) listener.onStickerDoubleTapped(currentSticker);
                    }
                }
            } else {
                dragTo(event);
                if (listener != null) listener.onStickerDragFinished(currentSticker);
            }
        }
        mode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    /** Moves the current sticker by the event's offset from the down point. */
    private void dragTo(MotionEvent event) {
        if (currentSticker != null) {
            currentSticker.getMatrix().set(downMatrix);
            currentSticker.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
            invalidate();
        }
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
