package gif;

import com.bumptech.glide.load.Transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A GIF shown from its first frame. A frame transformation set on it replaces the first frame with
 * the transformed one and is kept for the frames that follow.
 */
public class GifDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap firstFrame;
    private Transformation<Bitmap> frameTransformation;
    private boolean isRunning;
    private boolean isRecycled;

    public GifDrawable(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    public void setFrameTransformation(Transformation<Bitmap> frameTransformation, Bitmap firstFrame) {
        this.frameTransformation = frameTransformation;
        this.firstFrame = firstFrame;
        invalidateSelf();
    }

    /** The bytes the frame held in memory takes. */
    public int getSize() {
        return firstFrame.getAllocationByteCount();
    }

    @Override
    public void start() {
        isRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        isRunning = false;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    /** Frees the frame; the drawable draws nothing afterwards. */
    public void recycle() {
        isRecycled = true;
        firstFrame.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRecycled) {
            return;
        }
        canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
