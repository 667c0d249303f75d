/*
 * Creates the manifest's MainApplication only when a test first asks for it, so a test can change
 * the device or Koin state beforehand. The first test checks what start-up leaves behind: Sentry
 * options, the Poppins font registered with React, night mode off and an SDK-start breadcrumb. It
 * then checks the activity's theme, React delegate, root module name and the device props built
 * from memory and CPU info. The second test makes the SDK start fail and checks that the error is
 * captured while the app and its React root still come up.
 */
package com.eltano

import android.app.ActivityManager
import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.facebook.react.ReactRootView
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.facebook.react.views.text.ReactFontManager
import errors.SdkInitError
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroidOptions
import expo.modules.ReactActivityDelegateWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

// The manifest's application, created when first asked for, so a test can prepare the device first.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainApplicationTest {
    @After
    fun stopSdk() {
        // Each test must end with no Koin container, or the next application start would find one
        // already running.
        stopKoin()
    }

    /**
     * The React root is the first child of the window's content view.
     */
    private fun rootOf(activity: MainActivity) =
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView

    @Test
    fun startsTheAppAndOpensTheMainWindow() {
        // The first call creates MainApplication and runs its start-up.
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        val options = Sentry.getOptions() as SentryAndroidOptions
        assertEquals(listOf("YOUR_SENTRY_DSN", "production", 0.2), listOf(options.dsn, options.environment, options.tracesSampleRate))
        val poppins = app.resources.getFont(R.font.poppins)
        assertNotEquals(Typeface.DEFAULT, poppins)
        // The same typeface is registered with React's font manager under the family name
        // "Poppins".
        assertEquals(poppins, ReactFontManager.getInstance().getTypeface("Poppins"))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // Exactly one breadcrumb is left, and it is the one recorded after a successful SDK start.
        assertEquals(listOf("HSDK init successfully"), Sentry.getBreadcrumbs().map { it.message })

        // Total memory is set to 8 shl 30 bytes (8 GiB) before the activity is built, because the
        // props are read when it starts.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30 })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(R.style.BootTheme, activity.themeResId)
        assertTrue((activity.reactActivityDelegate as ReactActivityDelegateWrapper).delegate is DefaultReactActivityDelegate)
        val root = rootOf(activity)
        assertEquals("EltaNo", root.jsModuleName)
        assertEquals("nanshan", root.appProperties.getString("skin"))
        val device = root.appProperties.getBundle("device")!!
        // Memory is passed in MiB: 8 × 2^30 / 2^20 = 8192.
        assertEquals(8192L, device.getLong("total_ram"))
        assertEquals(AppDeviceInfo.getNumberOfCPUCores(), device.getInt("cpu_core"))
        // The CPU's maximum frequency in kHz, divided by 1000, gives the clock speed in MHz.
        assertEquals(AppDeviceInfo.getCPUMaxFreqKHz() / 1000L, device.getLong("clock_speed"))
        assertEquals(AppYearClass.get(app), device.getInt("year_class"))
        // The first view under the React root is drawn with Poppins.
        assertEquals(poppins, (root.getChildAt(0) as TextView).typeface)
    }

    @Test
    fun aFailedSdkStartIsCapturedAndTheAppStillStarts() {
        // the SDK's container is taken before the app starts, so the SDK cannot start
        startKoin { }
        // Application creation happens here, after the container above already exists.
        RuntimeEnvironment.getApplication()
        assertTrue(Sentry.getCapturedExceptions().single() is SdkInitError)
        // No breadcrumb, because the success breadcrumb is only added when the SDK starts.
        assertEquals(emptyList<Any>(), Sentry.getBreadcrumbs())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity and its React root still start even though the SDK failed.
        assertEquals("EltaNo", rootOf(activity).jsModuleName)
    }
}
