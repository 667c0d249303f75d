// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

/** The host with the architecture and JavaScript engine switches. */
abstract class DefaultReactNativeHost(application: Application) : ReactNativeHost(application) {
    open val isNewArchEnabled: Boolean = false
    open val isHermesEnabled: Boolean = true
}
