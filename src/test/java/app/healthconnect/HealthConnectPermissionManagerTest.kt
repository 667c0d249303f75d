/*
 * Holds fixtures shared with other tests: a logger that prints nothing, a reset of the fake Health
 * Connect state, and CallerActivity, which routes activity results back to registered contracts.
 * The tests follow HealthConnectPermissionManager.requestPermissions. It launches the permission
 * screen from the tracked current activity and suspends until the grant arrives and the activity
 * resumes. It fails with a timeout when nothing is granted, and at once when no activity is
 * tracked. An unavailable or outdated provider also makes it fail, and the outdated case opens the
 * store app.
 */
package app.healthconnect

import co.touchlab.kermit.Logger
import co.touchlab.kermit.LoggerConfig
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import android.app.Activity
import android.app.Application
import android.content.Intent
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import androidx.activity.result.contract.ActivityResultContract
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController.Companion.EXTRA_PERMISSIONS
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.StepsRecord
import kotlinx.coroutines.async
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sync.models.HealthDataPoints.STEPS

/**
 * Minimum severity Assert and an empty writer list, so nothing reaches any output.
 */
val quietLogger = Logger(object : LoggerConfig {
    override val minSeverity = Severity.Assert
    override val logWriterList = emptyList<LogWriter>()
})

/** Sets the device's Health Connect: its status, no permissions granted, no client made yet. */
fun resetHealthConnect(status: Int = HealthConnectClient.SDK_AVAILABLE) {
    HealthConnectClient.status = status
    HealthConnectClient.grantedPermissions.clear()
    HealthConnectClient.records.clear()
    // Clears the private static client field of HealthSdkProvider by reflection, which is why set
    // takes a null receiver. The next request then makes a client that sees the status set above.
    HealthSdkProvider::class.java.getDeclaredField("client").apply { isAccessible = true }.set(null, null)
}

/** An activity that starts another for a result and hands the result to the registered callback. */
class CallerActivity : Activity(), ActivityResultCaller {
    /**
     * Callbacks are kept in registration order, and the position of each one is its request code.
     */
    private val callbacks = mutableListOf<(Int, Intent?) -> Unit>()

    override fun <I, O> registerForActivityResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
        // The first registration gets request code 0, the next 1, and so on, so onActivityResult
        // can index straight into the list.
        val requestCode = callbacks.size
        // The stored lambda turns the raw result code and intent into the contract's output type
        // before calling the registered callback.
        callbacks += { code, data -> callback.onActivityResult(contract.parseResult(code, data)) }
        return object : ActivityResultLauncher<I>() {
            /**
             * Starts the intent the contract builds for the input, with this registration's
             * request code.
             */
            override fun launch(input: I) = startActivityForResult(contract.createIntent(this@CallerActivity, input), requestCode)
        }
    }

    /**
     * The result goes to the callback at the request code's position; a code that was never handed
     * out throws IndexOutOfBoundsException.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        callbacks[requestCode](resultCode, data)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HealthConnectPermissionManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val steps = HealthPermission.getReadPermission(StepsRecord::class)

    @Before
    fun device() = resetHealthConnect()

    @Test
    fun missingPermissionsAreRequestedFromTheCurrentActivityAndAwaited() = runTest {
        val manager = HealthConnectPermissionManager(quietLogger, app)
        val activity = Robolectric.buildActivity(CallerActivity::class.java).setup()
        // async lets the request suspend while the test answers the screen; runCurrent runs it up
        // to the launch.
        val request = async { manager.requestPermissions(listOf(STEPS)) }
        runCurrent()
        // The permission screen: asked for steps, the user grants them; then the activity is back.
        val screen = shadowOf(activity.get()).nextStartedActivityForResult
        // The launched intent carries exactly the steps read permission.
        assertEquals(listOf(steps), screen.intent.getStringArrayExtra(EXTRA_PERMISSIONS)!!.toList())
        shadowOf(activity.get()).receiveResult(screen.intent, Activity.RESULT_OK, Intent().putExtra(EXTRA_PERMISSIONS, arrayOf(steps)))
        // The request finishes only once the activity resumes after the result, which is why pause
        // and resume come before await.
        activity.pause().resume()
        request.await()
        // The fake client now holds the granted permission and nothing else.
        assertEquals(setOf(steps), HealthConnectClient.grantedPermissions)
    }

    @Test
    fun withoutAGrantTheWaitTimesOut() = runTest {
        val manager = HealthConnectPermissionManager(quietLogger, app)
        // An activity is tracked but no result is ever delivered, so the wait ends with the
        // timeout error.
        Robolectric.buildActivity(CallerActivity::class.java).setup()
        val error = runCatching { manager.requestPermissions(listOf(STEPS)) }.exceptionOrNull()
        assertEquals("Required permissions were not granted within the timeout", error?.message)
    }

    @Test
    fun withoutATrackedActivityTheRequestFailsAtOnce() = runTest {
        // No activity was built in this test, so the manager has none to launch from.
        val error = runCatching { HealthConnectPermissionManager(quietLogger, app).requestPermissions(listOf(STEPS)) }
        assertEquals("No active activity found", error.exceptionOrNull()?.message)
    }

    @Test
    fun anUnavailableOrOutdatedHealthConnectFails() = runTest {
        val manager = HealthConnectPermissionManager(quietLogger, app)
        // The status is changed after the manager is made, so checkAvailable must read the current
        // status.
        resetHealthConnect(status = HealthConnectClient.SDK_UNAVAILABLE)
        assertFalse(manager.checkAvailable())
        val unavailable = runCatching { manager.requestPermissions(listOf(STEPS)) }.exceptionOrNull()
        assertEquals("Health Connect SDK is unavailable", unavailable?.message)
        resetHealthConnect(status = HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED)
        val outdated = runCatching { manager.requestPermissions(listOf(STEPS)) }.exceptionOrNull()
        assertEquals("Health Connect SDK requires provider update", outdated?.message)
        // The outdated case also starts an intent aimed at the Play Store package.
        assertEquals("com.android.vending", shadowOf(app).nextStartedActivity.`package`)
    }
}
