// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.bridge;

/** A module that JavaScript can call, known by its name. */
public interface NativeModule {
    String getName();
}
