// Stand-in for Glide's entry point (one per process) under its shortened names: d = get, g = getBitmapPool.
package com.bumptech.glide;

import android.content.Context;

import recycle.BitmapPool;

public final class Glide {
    private static Glide glide;

    private final BitmapPool bitmapPool = new BitmapPool();

    private Glide() {}

    public static synchronized Glide d(Context context) {
        if (glide == null) {
            glide = new Glide();
        }
        return glide;
    }

    public BitmapPool g() {
        return bitmapPool;
    }
}
