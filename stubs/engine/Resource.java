// Stand-in for Glide's Resource: holds a loaded value that can be measured and recycled.
package engine;

public interface Resource {
    Object get();

    Class<?> getResourceClass();

    int getSize();

    void recycle();
}
