// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react

import android.app.Application

/** What the app tells React Native: its packages and JavaScript entry. */
abstract class ReactNativeHost(val application: Application) {
    abstract fun getUseDeveloperSupport(): Boolean

    abstract fun getPackages(): List<ReactPackage>

    open fun getJSMainModuleName(): String = "index.android"
}
