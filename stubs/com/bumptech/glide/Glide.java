// Stand-in for Glide's entry point (one per process).
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class Glide {
    private static Glide glide;

    private final BitmapPool bitmapPool = new BitmapPool();

    private Glide() {}

    /**
     * Ignores the context, unlike Glide, which builds its singleton from it.
     */
    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide();
        }
        return glide;
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }
}
