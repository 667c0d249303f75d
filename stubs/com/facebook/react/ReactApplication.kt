// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react

/** An application that hosts React Native. */
interface ReactApplication {
    val reactNativeHost: ReactNativeHost
}
