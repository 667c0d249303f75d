package gif;

import bitmap.BitmapResource;
import engine.Resource;
import load.Transformation;
import recycle.BitmapPool;
import util.Preconditions;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

/**
 * Applies a bitmap transformation to a GIF. The first frame is transformed, and the transformation
 * is handed to the drawable for the other frames.
 */
public class GifFrameTransformation implements Transformation {

    private final Transformation transformation;

    public GifFrameTransformation(Transformation transformation) {
        this.transformation = (Transformation) Preconditions.checkNotNull(transformation);
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = (GifDrawable) resource.get();
        BitmapPool bitmapPool = Glide.d(context).g();
        Resource bitmapResource = new BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
        Resource bitmapTransformed = transformation.transform(context, bitmapResource, outWidth, outHeight);
        // The wrapper around the untransformed first frame is recycled only when a new resource
        // came back. Recycling it when the same one returned would free the bitmap still in use.
        if (!bitmapResource.equals(bitmapTransformed)) {
            bitmapResource.recycle();
        }
        Bitmap firstFrame = (Bitmap) bitmapTransformed.get();
        gifDrawable.setFrameTransformation(transformation, firstFrame);
        // The GIF resource itself is returned; only its frame transformation has changed.
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key comes entirely from the wrapped transformation, matching equals and
        // hashCode.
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
