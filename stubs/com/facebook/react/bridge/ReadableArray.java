// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array handed over from JavaScript. */
public interface ReadableArray {
    int size();

    ReadableMap getMap(int index);

    /** The array as plain Java: nested maps as {@code Map}, arrays as {@code List}. */
    ArrayList<Object> toArrayList();
}
