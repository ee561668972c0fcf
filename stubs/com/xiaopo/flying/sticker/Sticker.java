// Stand-in for the com.xiaopo.flying.sticker library, written from the app's calls (not the original source).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/** Something drawn on a StickerView: content of getWidth() x getHeight() placed by a matrix. */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract int getWidth();
    public abstract int getHeight();
    public abstract void draw(Canvas canvas);
    public abstract Drawable getDrawable();
    public Matrix getMatrix() { return matrix; }
    public Sticker setMatrix(Matrix m) { matrix.set(m); return this; }
    public boolean isFlippedHorizontally() { return flippedHorizontally; }
    public Sticker setFlippedHorizontally(boolean flipped) { flippedHorizontally = flipped; return this; }

    /** The matrix to draw the content with: the position matrix, plus a mirror about the centre when flipped. */
    protected Matrix getDrawMatrix() {
        Matrix m = new Matrix(matrix);
        if (flippedHorizontally) m.preScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        return m;
    }

    /** Corners in view coordinates as x,y pairs: left-top, right-top, left-bottom, right-bottom. */
    public float[] getMappedBoundPoints() {
        float w = getWidth(), h = getHeight();
        float[] pts = {0f, 0f, w, 0f, 0f, h, w, h};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getMappedCenterPoint() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** Hit test in view coordinates. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0f && p[0] <= getWidth() && p[1] >= 0f && p[1] <= getHeight();
    }
}
