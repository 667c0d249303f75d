// Stand-in for Glide's bitmap pool: keeps put bitmaps and hands one back for the same size and config.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BitmapPool {
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        for (Iterator<Bitmap> it = bitmaps.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                it.remove();
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    /** Only mutable bitmaps can be drawn into again; others are recycled. */
    public synchronized void put(Bitmap bitmap) {
        if (bitmap.isMutable()) {
            bitmaps.add(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}
