/*
 * Finds the one NitroMmkvPackage among the packages of a MainApplication's React host. It checks
 * that the package gives no module for "NitroMmkv", no module infos and no native modules.
 */
package com.jalderix.nitro.mmkv

import android.app.Application
import com.eltano.MainApplication
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MmkvPackageTest {
    @Test
    fun loadsFromThePackageListAndHandsOutNoModule() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        // MainApplication is built directly here, not run as the Robolectric application; single()
        // also checks there is exactly one such package.
        val mmkv = MainApplication().reactNativeHost.getPackages().filterIsInstance<NitroMmkvPackage>().single()
        assertNull(mmkv.getModule("NitroMmkv", context))
        assertEquals(emptyMap<Any, Any>(), mmkv.reactModuleInfoProvider.reactModuleInfos)
        assertEquals(emptyList<Any>(), mmkv.createNativeModules(context))
    }
}
