/*
 * Applies a bitmap Transformation to a GIF by running it on the first frame. Both the
 * transformation and the transformed frame are handed to the GifDrawable, and the same resource is
 * returned, changed in place. Cache keys, equality and hash codes all defer to the wrapped
 * transformation, so two wrappers of equal transformations count as the same for caching.
 */
package gif;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

public class GifFrameTransformation implements Transformation<GifDrawable> {

    private final Transformation<Bitmap> transformation;

    public GifFrameTransformation(Transformation<Bitmap> transformation) {
        this.transformation = Preconditions.checkNotNull(transformation);
    }

    @Override
    public Resource<GifDrawable> transform(Context context, Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // The first frame is wrapped in a temporary BitmapResource so the bitmap transformation
        // can accept it, backed by the app's shared bitmap pool.
        Resource<Bitmap> bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
        Resource<Bitmap> bitmapTransformed = transformation.transform(context, bitmapResource, outWidth, outHeight);
        // A transformation that changed nothing returns this same resource, and it is kept because
        // its bitmap is still the drawable's first frame.
        if (!bitmapResource.equals(bitmapTransformed)) {
            bitmapResource.recycle();
        }
        Bitmap firstFrame = bitmapTransformed.get();
        gifDrawable.setFrameTransformation(transformation, firstFrame);
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        transformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GifFrameTransformation) {
            GifFrameTransformation other = (GifFrameTransformation) o;
            return this.transformation.equals(other.transformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.transformation.hashCode();
    }
}
