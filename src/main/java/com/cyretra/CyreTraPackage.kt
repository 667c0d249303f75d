/*
 * Hands React Native this package's native modules: createNativeModules builds a new CyreTraModule
 * for the context it receives, and createViewManagers supplies none because the package adds no
 * native views.
 */
package com.cyretra

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Links the health SDK's module into the app. */
class CyreTraPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(CyreTraModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> = emptyList()
}
