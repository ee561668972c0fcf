/* Stand-in for the image cropper's view: only the guideline setting that the app names. */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines { OFF, ON_TOUCH, ON }
}
