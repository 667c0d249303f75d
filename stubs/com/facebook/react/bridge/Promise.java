// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.bridge;

/** The answer of an asynchronous module method, handed back to JavaScript. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);
}
