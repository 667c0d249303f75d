// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.bridge;

/** The JavaScript type of a value. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
