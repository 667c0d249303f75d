/*
 * Supplies the Glide GIF decoder with bitmaps and scratch arrays. Bitmaps come from a BitmapPool,
 * and int and byte arrays come from an ArrayPool when one is given. With a null ArrayPool, arrays
 * are newly allocated and releases of arrays do nothing, so freed arrays are left to the garbage
 * collector.
 */
package gif;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.graphics.Bitmap;

public final class GifBitmapProvider implements GifDecoder.BitmapProvider {

    private final BitmapPool bitmapPool;
    private final ArrayPool arrayPool;

    public GifBitmapProvider(BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // The pool hands back a bitmap with the requested width, height and config, reusing a
        // released one when it has a match.
        return bitmapPool.get(width, height, config);
    }

    @Override
    public int[] obtainIntArray(int size) {
        if (arrayPool == null) {
            return new int[size];
        }
        return arrayPool.get(size, int[].class);
    }

    @Override
    public void release(Bitmap bitmap) {
        // Returned bitmaps go back to the shared pool, where later obtain calls can reuse them.
        bitmapPool.put(bitmap);
    }

    @Override
    public void release(byte[] bytes) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(bytes);
    }

    @Override
    public byte[] obtainByteArray(int size) {
        if (arrayPool == null) {
            return new byte[size];
        }
        return arrayPool.get(size, byte[].class);
    }

    @Override
    public void release(int[] array) {
        if (arrayPool == null) {
            return;
        }
        arrayPool.put(array);
    }
}
