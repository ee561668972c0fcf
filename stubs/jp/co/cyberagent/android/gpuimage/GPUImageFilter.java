/*
 * Stand-in for GPUImage's filter base class: in place of a shader, each filter carries a colour
 * matrix; this one leaves the colours as they are.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {

    private final ColorMatrix colorMatrix;

    public GPUImageFilter() {
        this(new ColorMatrix());
    }

    protected GPUImageFilter(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
