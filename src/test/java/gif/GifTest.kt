/*
 * Under Robolectric, exercises Glide's GIF support. GifFrameTransformation applies a wrapped
 * bitmap transformation to a GifDrawable's first frame in place. It takes its equality, hash and
 * disk cache key from the wrapped transformation, and sends a replaced frame to the bitmap pool of
 * Glide.get(context). Scale is the wrapped transformation here, and it returns its input untouched
 * when the width already matches, which lets the tests tell a real replacement from a no-op. The
 * other tests check that GifBitmapProvider hands released bitmaps and arrays back out of its
 * pools, and that recycling the resource stops playback and recycles the frame.
 */
package gif

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GifTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Square ARGB_8888 bitmaps take four bytes per pixel, which is where the resource size of 4 *
     * 4 * 4 = 64 bytes below comes from.
     */
    private fun frame(size: Int) = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

    /** Scales to the asked size, or hands the same resource back when it already has it. */
    private class Scale(val key: String) : Transformation<Bitmap> {
        override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
            val bitmap = resource.get()
            // Only the width is compared, so a 4-wide frame asked for at 4 by 4 comes back as the
            // very same resource object.
            if (bitmap.width == outWidth) return resource
            return BitmapResource(Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true), Glide.get(context).bitmapPool)
        }
        // The cache key is just the key's bytes, so the digest test can compare it against a plain
        // SHA-256 of the key.
        override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(key.toByteArray())
        override fun equals(other: Any?) = other is Scale && other.key == key
        override fun hashCode() = key.hashCode()
    }

    @Test
    fun transformsFirstFrameAndRecyclesOldOneOnlyWhenReplaced() {
        val original = frame(8)
        val drawable = GifDrawable(original)
        val resource = GifDrawableResource(drawable)
        val scale = Scale("a")
        assertSame(resource, GifFrameTransformation(scale).transform(context, resource, 4, 4))
        assertEquals(4, drawable.firstFrame.width)
        assertEquals(4 * 4 * 4, resource.size)
        // The replaced 8 by 8 frame is the very bitmap the pool now hands out for that size and
        // config.
        assertSame(original, Glide.get(context).bitmapPool.get(8, 8, Bitmap.Config.ARGB_8888))

        val kept = drawable.firstFrame
        // Scale returns its input here, so the transformation keeps the current frame and puts
        // nothing back in the pool.
        GifFrameTransformation(scale).transform(context, resource, 4, 4)
        assertSame(kept, drawable.firstFrame)
        assertNotSame(kept, Glide.get(context).bitmapPool.get(4, 4, Bitmap.Config.ARGB_8888))
    }

    @Test
    fun keyFollowsWrappedTransformation() {
        assertEquals(GifFrameTransformation(Scale("a")), GifFrameTransformation(Scale("a")))
        assertEquals(Scale("a").hashCode(), GifFrameTransformation(Scale("a")).hashCode())
        assertNotEquals(GifFrameTransformation(Scale("a")), GifFrameTransformation(Scale("b")))
        val digest = MessageDigest.getInstance("SHA-256")
        GifFrameTransformation(Scale("a")).updateDiskCacheKey(digest)
        // The wrapper adds nothing of its own to the digest: the result equals SHA-256 over the
        // wrapped key alone.
        assertTrue(MessageDigest.isEqual(MessageDigest.getInstance("SHA-256").digest("a".toByteArray()), digest.digest()))
    }

    @Test
    fun providerReusesPooledBuffersOrAllocatesWithoutArrayPool() {
        val provider = GifBitmapProvider(BitmapPool(), ArrayPool())
        val bitmap = provider.obtain(2, 2, Bitmap.Config.ARGB_8888)
        val ints = provider.obtainIntArray(16)
        val bytes = provider.obtainByteArray(16)
        provider.release(bitmap); provider.release(ints); provider.release(bytes)
        assertSame(bitmap, provider.obtain(2, 2, Bitmap.Config.ARGB_8888))
        assertSame(ints, provider.obtainIntArray(16))
        assertSame(bytes, provider.obtainByteArray(16))

        val unpooled = GifBitmapProvider(BitmapPool(), null)
        val array = unpooled.obtainIntArray(16)
        unpooled.release(array)
        assertEquals(16, array.size)
        // Without an ArrayPool a released array is not reused, and the next request gets a new
        // array of the asked length.
        assertNotSame(array, unpooled.obtainIntArray(16))
    }

    @Test
    fun resourceRecycleStopsPlaybackAndFreesFrame() {
        val drawable = GifDrawable(frame(2))
        val resource = GifDrawableResource(drawable)
        resource.initialize()
        drawable.start()
        resource.recycle()
        assertFalse(drawable.isRunning)
        assertTrue(drawable.firstFrame.isRecycled)
    }
}
