/*
 * Launches the app under Robolectric on a 360×640 dp xhdpi screen. It builds a HealthApiServer on
 * the port of the URL in the source strings file, loads the application, gives the shadow
 * ActivityManager the host's memory, then sets up MainActivity. It prints the ReactRootView's
 * module name and launch options, plus Sentry's breadcrumbs and captured exceptions, and draws the
 * decor view to a PNG. Koin and the server are stopped in finally, whatever fails.
 */
package example

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import apiserver.HealthApiServer
import com.eltano.MainActivity
import com.facebook.react.ReactRootView
import io.sentry.Sentry
import java.io.File
import java.net.URI
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Starts the app the way Android does, Robolectric as the host: the API server stand-in on the
 * address the app is built with, then the manifest's application, then the launcher activity.
 * Prints the launch options and Sentry's breadcrumbs and writes the main window to target/app-start.png.
 * Run: mvn -B -q test -Dtest=example.AppStart
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStart {
    @Test
    fun start() {
        // Read as a plain file relative to the working directory, so the URL is known without
        // loading the lazily created application.
        val strings = File("src/main/res/values/strings.xml").readText()
        val apiUrl = Regex("name=\"HEALTH_SDK_API_URL\">([^<]+)<").find(strings)!!.groupValues[1]
        val server = HealthApiServer("eltano-client", "eltano-secret", URI(apiUrl).port)
        println("API server stand-in at $apiUrl")
        try {
            // With LazyApplication ON, the application is created here, after the server object
            // exists.
            val app = RuntimeEnvironment.getApplication()
            println("Application: ${app.javaClass.name}")
            // Robolectric's device reports no memory: it gets the host's
            val hostBytes = File("/proc/meminfo").readLines().first { it.startsWith("MemTotal") }.filter { it.isDigit() }.toLong() * 1024
            shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = hostBytes })

            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
            println("Activity: ${activity.javaClass.name}, component ${root.jsModuleName}")
            val options = root.appProperties
            val device = options.getBundle("device")!!
            println("Launch options: skin=${options.getString("skin")}, device={" +
                device.keySet().sorted().joinToString { "$it=${device.get(it)}" } + "}")
            Sentry.getBreadcrumbs().forEach { println("Breadcrumb: [${it.level}] ${it.category}: ${it.message}") }
            Sentry.getCapturedExceptions().forEach { println("Captured exception: $it") }

            val window = activity.window.decorView
            // Sized from the laid-out decor view: 360×640 dp at xhdpi's factor of 2 gives 720×1280
            // pixels.
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            val png = File("target/app-start.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Main window (${bitmap.width}x${bitmap.height}): ${png.path}")
        } finally {
            // Koin's global context is stopped so a later test in the same JVM can start it again.
            stopKoin()
            server.stop()
        }
    }
}
