/*
 * display answers at once from a shared LruCache; otherwise it downloads on a two-thread pool,
 * decodes with BitmapFactory and posts the result to the main thread. The view's tag holds the key
 * it was last asked to load, and the posted step checks that tag, so a late download does not
 * overwrite a newer load.
 */
package com.pelverix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from its URL off the main thread into an ImageView, keeping it in memory under
 * its cache key; the error drawable shows when the load fails.
 */
public class ImageLoadUtil {

    /**
     * With no sizeOf override each entry counts as one, so 32 bitmaps are kept whatever their
     * pixel size.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(32);
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void display(final String url, final String cacheKey, final ImageView imageView, final int errorDrawableRes) {
        Bitmap cached = cache.get(cacheKey);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setTag(cacheKey);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, network or decode, leaves bitmap null and falls through to the
                    // error drawable.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    // Only successful loads are cached, so a failed URL is tried again on the next
                    // call.
                    cache.put(cacheKey, result);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view was bound to another key in the meantime, as a recycled list
                        // row is, so this result is dropped.
                        if (!cacheKey.equals(imageView.getTag())) {
                            return;
                        }
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else {
                            imageView.setImageResource(errorDrawableRes);
                        }
                    }
                });
            }
        });
    }
}
