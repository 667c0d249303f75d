// Stand-in for Glide's DrawableResource: holds a drawable; size and recycling are left to subclasses.
package drawable;

import android.graphics.drawable.Drawable;

import engine.Resource;

public abstract class DrawableResource implements Resource {
    protected final Drawable drawable;

    public DrawableResource(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable get() {
        return drawable;
    }
}
