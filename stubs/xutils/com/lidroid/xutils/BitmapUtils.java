/*
 * Stand-in for xUtils' BitmapUtils, which no registry serves: only the members the app calls.
 * display() shows the loading picture, loads the URL off the main thread and shows it, or the
 * failed picture; the loading is handed on to Picasso.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BitmapUtils {
    private final Context context;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void display(ImageView view, String url) {
        // Picasso refuses a blank path; null shows the loading picture only.
        RequestCreator request = Picasso.with(context).load(url == null || url.trim().isEmpty() ? null : url);
        if (loadingImage != 0) {
            request.placeholder(loadingImage);
        }
        if (loadFailedImage != 0) {
            request.error(loadFailedImage);
        }
        if (bitmapConfig != null) {
            request.config(bitmapConfig);
        }
        request.into(view);
    }
}
