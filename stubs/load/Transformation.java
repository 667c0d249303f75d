// Stand-in for Glide's Transformation: turns a resource into a transformed one and keys the disk cache.
package load;

import android.content.Context;

import engine.Resource;

import java.security.MessageDigest;

public interface Transformation {
    Resource transform(Context context, Resource resource, int outWidth, int outHeight);

    void updateDiskCacheKey(MessageDigest messageDigest);
}
