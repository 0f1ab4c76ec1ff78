/*
 * Stand-in for Google Play Games services (not Google's code): loads player images. Every load
 * delivers, on the main Looper, a BitmapDrawable of a plain grey placeholder, whatever the Uri.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public final class ImageManager {

    public interface OnImageLoadedListener {

        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }

    private static final int PLACEHOLDER_SIZE = 96;

    private final Context context;

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    public void loadImage(OnImageLoadedListener listener, Uri uri) {
        Bitmap bitmap = Bitmap.createBitmap(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        new Handler(Looper.getMainLooper()).post(() -> listener.onImageLoaded(uri, drawable, true));
    }
}
