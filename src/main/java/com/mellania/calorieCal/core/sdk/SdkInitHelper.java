package com.mellania.calorieCal.core.sdk;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the outside libraries the older screens use: Universal Image Loader, which shows the
 * category icons of the older add-food screen. The loader is set up once; later calls leave it as
 * it is.
 */
public class SdkInitHelper {
    public static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
