package com.mellania.calorieCal.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Scales bitmaps to a new width and height.
 */
public class GetNewWHUtil {

    /**
     * Returns a new bitmap of exactly newWidth x newHeight; the source bitmap is left as it is.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }
}
