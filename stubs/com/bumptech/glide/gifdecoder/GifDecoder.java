// Stand-in for Glide's GifDecoder: only the provider of bitmaps and work arrays it decodes into.
package com.bumptech.glide.gifdecoder;

import android.graphics.Bitmap;

public interface GifDecoder {
    interface BitmapProvider {
        Bitmap obtain(int width, int height, Bitmap.Config config);

        void release(Bitmap bitmap);

        byte[] obtainByteArray(int size);

        void release(byte[] bytes);

        int[] obtainIntArray(int size);

        void release(int[] array);
    }
}
