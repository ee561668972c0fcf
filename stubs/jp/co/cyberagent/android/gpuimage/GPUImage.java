/*
 * Stand-in for GPUImage's renderer: GPUImage draws on the GPU, which neither these machines nor
 * Robolectric have, so this one draws the image through the filter's colour matrix on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Nothing to draw ahead of time: the CPU draws when the filtered bitmap is asked for. */
    public void requestRender() {
    }

    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(image);
    }

    public void deleteImage() {
        image = null;
    }
}
