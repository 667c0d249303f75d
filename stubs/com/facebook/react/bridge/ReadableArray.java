// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.bridge;

/** An array handed over from JavaScript. */
public interface ReadableArray {
    int size();

    ReadableMap getMap(int index);
}
