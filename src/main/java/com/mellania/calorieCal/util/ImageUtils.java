package com.mellania.calorieCal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image helpers: icons named in the database resolved to the app's mipmap or drawable
 * resources, image alpha, rounded corners, and loading from a URL.
 */
public class ImageUtils {

    /**
     * Alpha from 0 (transparent) to 1 (opaque), applied to the image only, not the view's
     * background.
     */
    public static void setImageAlpha(ImageView imageView, float alpha) {
        imageView.setImageAlpha((int) (alpha * 255));
    }

    /**
     * An unknown or empty name clears the image.
     */
    public static void setImageResource(ImageView imageView, String iconName) {
        setImageResource(imageView, iconName, 0);
    }

    /**
     * Shows defaultResId when the name matches no mipmap or drawable; 0 clears the image then.
     */
    public static void setImageResource(ImageView imageView, String iconName, int defaultResId) {
        int resId = getResourceId(imageView.getContext(), iconName);
        if (resId == 0) {
            resId = defaultResId;
        }
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private static int getResourceId(Context context, String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return 0;
        }
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(iconName, "mipmap", packageName);
        if (resId == 0) {
            resId = context.getResources().getIdentifier(iconName, "drawable", packageName);
        }
        return resId;
    }

    /**
     * Loads the image at url asynchronously through Universal Image Loader.
     */
    public static void displayImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Returns a copy of the bitmap with its corners rounded to the given radius in pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
