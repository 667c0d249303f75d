// Stand-in for Glide's Resource: holds a loaded value that can be measured and recycled.
package com.bumptech.glide.load.engine;

public interface Resource<Z> {
    Z get();

    Class<Z> getResourceClass();

    int getSize();

    void recycle();
}
