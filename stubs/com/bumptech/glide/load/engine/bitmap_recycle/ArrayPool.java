// Stand-in for Glide's array pool: keeps put arrays and hands back one of the class at least as long as asked.
package com.bumptech.glide.load.engine.bitmap_recycle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArrayPool {
    private final List<Object> arrays = new ArrayList<>();

    public synchronized <T> T get(int size, Class<T> arrayClass) {
        for (Iterator<Object> it = arrays.iterator(); it.hasNext(); ) {
            Object array = it.next();
            if (array.getClass() == arrayClass && Array.getLength(array) >= size) {
                it.remove();
                return arrayClass.cast(array);
            }
        }
        return arrayClass.cast(Array.newInstance(arrayClass.getComponentType(), size));
    }

    public synchronized <T> void put(T array) {
        arrays.add(array);
    }
}
