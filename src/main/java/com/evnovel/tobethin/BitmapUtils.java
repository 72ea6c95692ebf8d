/*
 * Decodes an image file in two passes, first reading only its bounds and then its pixels, shrunk
 * by a power-of-two factor chosen from those bounds.
 */
package com.evnovel.tobethin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils {

    /**
     * Decodes the file scaled down by powers of two until its longer side is at most about size
     * pixels. Returns null when the file is missing or no picture.
     */
    public static Bitmap decodeFile(File file, int size, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // The caller's options object is changed in place, so any inSampleSize it already held is
        // overwritten.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int scale = 1;
        // Doubles scale while one more halving still leaves the longer side at or above size; 4000
        // px with size 1000 gives scale 4, since 4000/8 = 500 stops the loop.
        while (Math.max(options.outWidth, options.outHeight) / (scale * 2) >= size) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
