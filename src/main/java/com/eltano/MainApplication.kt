/*
 * Builds the app-wide React Native host and runs process start-up. The host loads the bundled
 * "index" JavaScript module with Hermes and every autolinked package. onCreate then sets up crash
 * reporting, the Poppins font, native library loading, a fixed light theme and Expo lifecycle
 * hooks, and only after that starts the CyreTra SDK. Sentry is initialised first so that a failed
 * SDK start can still be reported.
 */
package com.eltano

import android.app.Application
import android.content.res.Configuration
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.react.views.text.ReactFontManager
import com.facebook.soloader.SoLoader
import com.cyretra.CyreTraModule
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import expo.modules.ApplicationLifecycleDispatcher

class MainApplication : Application(), ReactApplication {
	override val reactNativeHost: ReactNativeHost = object :
		DefaultReactNativeHost(this) {
		override val isNewArchEnabled: Boolean = false
		override val isHermesEnabled: Boolean = true
		// With developer support off, the host runs the JavaScript bundled into the app.
		override fun getUseDeveloperSupport(): Boolean = false

		override fun getPackages(): List<ReactPackage> = PackageList(this).packages.toList()

		override fun getJSMainModuleName(): String = "index"
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		// Forwards configuration changes to Expo modules.
		ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
	}

	override fun onCreate() {
		super.onCreate()

		//sentry
		SentryAndroid.init(this) { options: SentryAndroidOptions ->
			options.dsn = "YOUR_SENTRY_DSN"
			options.environment = "production"
			// The string parses to 0.2, so about one in five transactions is traced, and the
			// fallback keeps that same rate if parsing fails.
			options.tracesSampleRate = "0.2".toDoubleOrNull() ?: 0.2
		}

		ReactFontManager.getInstance().addCustomFont(this, "Poppins", R.font.poppins)
		SoLoader.init(this, OpenSourceMergedSoMapping)
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
		ApplicationLifecycleDispatcher.onApplicationCreate(this)

		// A failing SDK start is logged and sent to Sentry instead of crashing launch, and the
		// breadcrumb is added only when initSdk returns.
		try {
			CyreTraModule.initSdk(
				applicationContext
			)
			Breadcrumb().apply {
				setCategory("HSDK")
				setMessage("HSDK init successfully")
				level = SentryLevel.INFO
				Sentry.addBreadcrumb(this)
			}
		} catch (e: Exception) {
			Log.e("HSDK_INIT_ERROR", "HSDK fail to init during app start", e)
			e.apply {
				Sentry.captureException(e)
			}
		}
	}
}
