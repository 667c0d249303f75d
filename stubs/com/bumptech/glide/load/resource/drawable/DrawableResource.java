// Stand-in for Glide's DrawableResource: holds a drawable; size and recycling are left to subclasses.
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

public abstract class DrawableResource<T extends Drawable> implements Resource<T> {
    protected final T drawable;

    public DrawableResource(T drawable) {
        this.drawable = drawable;
    }

    @Override
    public T get() {
        return drawable;
    }
}
