package example

import android.app.Application
import apiserver.HealthApiServer
import com.cyretra.CyreTraModule
import com.cyretra.CyreTraPackage
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.net.URI
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Plays the app's JavaScript: starts the API server stand-in on the configured address, starts the
 * SDK as the app does, then calls the SDK module's methods in a script's order and prints each answer.
 * Run: mvn -B -q test -Dtest=example.SdkExample
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val apiUrl = app.getString(app.resources.getIdentifier("HEALTH_SDK_API_URL", "string", app.packageName))
        val server = HealthApiServer("example-client", "example-secret", URI(apiUrl).port)
        println("API server stand-in at $apiUrl")
        try {
            CyreTraModule.initSdk(app)
            println("initSdk: SDK started")
            val sdk = CyreTraPackage().createNativeModules(ReactApplicationContext(app)).single() as CyreTraModule
            call("setUpSdk('example-client', 'example-secret', 'device-7')") {
                sdk.setUpSdk("example-client", "example-secret", "device-7", it)
            }
            call("createUser('user-42')") { sdk.createUser("user-42", it) }
            call("fetchUserDetails('user-42')") { sdk.fetchUserDetails("user-42", it) }
            call("fetchIwsStatus('user-42')") { sdk.fetchIwsStatus("user-42", it) }
            call("toggleIws('user-42', true)") { sdk.toggleIws("user-42", true, it) }
            call("fetchIwsStatus('user-42')") { sdk.fetchIwsStatus("user-42", it) }
        } finally {
            stopKoin()
            server.stop()
        }
    }

    /** Calls one module method as JavaScript does and waits for its promise. */
    private fun call(script: String, method: (Promise) -> Unit) {
        val answer = CompletableFuture<String>()
        method(object : Promise {
            override fun resolve(value: Any?) {
                answer.complete("resolved $value")
            }

            override fun reject(code: String, message: String?, throwable: Throwable?) {
                answer.complete("rejected [$code] $message")
            }
        })
        println("$script -> ${answer.get(60, TimeUnit.SECONDS)}")
    }
}
