// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map handed over from JavaScript. */
public interface ReadableMap {
    ReadableType getType(String name);

    int getInt(String name);

    double getDouble(String name);

    String getString(String name);

    /** The map as plain Java: nested maps as {@code Map}, arrays as {@code List}. */
    HashMap<String, Object> toHashMap();
}
