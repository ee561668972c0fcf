package com.torvetra.manstyle;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own MediaStore shadow answers getBitmap with a blank 100x100 picture; this one
 * decodes the Uri's stream as Android does, so the editor's filters work on the real picture.
 * Registered for all tests in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowRealImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
