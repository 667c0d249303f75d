package com.eltano

import android.os.Bundle
import android.util.Log
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.zoontek.rnbootsplash.RNBootSplash
import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {

	/**
	 * Returns the name of the main component registered from JavaScript. This is used to schedule
	 * rendering of the component.
	 */
	override fun getMainComponentName(): String = "EltaNo"

	/**
	 * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
	 * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
	 */
	override fun createReactActivityDelegate(): ReactActivityDelegate = ReactActivityDelegateWrapper(
		this,
		object : DefaultReactActivityDelegate(
			this,
			mainComponentName,
			fabricEnabled // fabricEnabled
		) {
			// These values reach the JavaScript root component as its initial props.
			override fun getLaunchOptions(): Bundle = Bundle().apply {
				putString("skin", "nanshan")

				val yearClass = AppYearClass.get(applicationContext)
				Log.d("YearClass", "Current device year class: $yearClass")
				val cores = AppDeviceInfo.getNumberOfCPUCores()
				Log.d("YearClass", "Current device No of CPU cores: $cores")
				// Integer division truncates, so 2,400,000 kHz gives 2400 MHz.
				val cpuSpeed = AppDeviceInfo.getCPUMaxFreqKHz() / MHZ_IN_KHZ
				Log.d("YearClass", "Current device Clock Speed: $cpuSpeed")
				// Whole megabytes only: 8,589,934,592 bytes divided by 1,048,576 gives 8192.
				val totalMemory = AppDeviceInfo.getTotalMemory(applicationContext) / MB
				Log.d("YearClass", "Current device RAM: $totalMemory")

				putBundle("device", Bundle().apply {
					putInt("cpu_core", cores)
					putLong("clock_speed", cpuSpeed.toLong())
					putLong("total_ram", totalMemory)
					putInt("year_class", yearClass)
				})
			}
		}
	)
	override fun onCreate(savedInstanceState: Bundle?) {
		// Runs before super.onCreate so the splash theme is set before any view is created.
		RNBootSplash.init(this, R.style.BootTheme)
		// Passing null skips restoring saved instance state, so a recreated activity starts fresh.
		super.onCreate(null)
	}

	companion object {
		private const val MB = 1048576
		private const val MHZ_IN_KHZ = 1000
	}
}
