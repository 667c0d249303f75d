// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.bridge;

/** A map filled on the native side for JavaScript. */
public interface WritableMap extends ReadableMap {
    void putInt(String key, int value);
}
