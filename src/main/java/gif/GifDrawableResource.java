package gif;

import drawable.DrawableResource;
import engine.Initializable;

public class GifDrawableResource extends DrawableResource implements Initializable {
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }

    @Override
    public int getSize() {
        return ((GifDrawable) drawable).getSize();
    }

    /**
     * Playback is stopped first, so the drawable is not advancing frames while it is recycled.
     */
    @Override
    public void recycle() {
        ((GifDrawable) drawable).stop();
        ((GifDrawable) drawable).recycle();
    }

    /**
     * Readies the first frame's bitmap for drawing before it is first shown.
     */
    @Override
    public void initialize() {
        ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
}
