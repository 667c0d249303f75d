/*
 * Application lifecycle callbacks that keep Google Fit's shared state current. Each created
 * activity that can register for results gets a sign-in launcher in handlers. The current-activity
 * holder follows create, start, resume and destroy, and both permission flags are rechecked on
 * resume. A sign-in result is stored, then resumes the continuation waiting in pendingResult: with
 * the account placed in accountHolder, or with a FitException.
 */
package app.googlefit

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import androidx.activity.result.ActivityResultCaller
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import r3.FitException
import state.ObservableValue
import java.util.WeakHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Registers a sign-in launcher for each created activity, tracks the current activity and its
 * permissions, and hands the sign-in result to the waiting sign-in.
 */
internal class FitLifecycleCallbacks(
    private val logger: Logger,
    private val handlers: WeakHashMap<Any?, Any>,
    private val activityHolder: ObservableValue<Activity?>,
    private val pendingResult: ObservableValue<Continuation<Unit>?>,
    private val resultHolder: ObservableValue<ActivityResult?>,
    private val accountHolder: ObservableValue<GoogleSignInAccount?>,
    private val activityPermission: ObservableValue<Boolean>,
    private val bodySensorsPermission: ObservableValue<Boolean>,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Runs during the activity's onCreate, before it is started, which is when AndroidX allows
     * registerForActivityResult; registering later throws IllegalStateException.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Activities without ActivityResultCaller get no launcher, so a sign-in from them fails.
        if (activity is ActivityResultCaller) {
            val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onSignInResult(activity, it)
            }
            // Keyed weakly by the activity, so the entry goes once the activity is collected;
            // destroy does not remove it.
            handlers[activity] = IntentLauncher(launcher)
        } else {
            val tag = logger.tag
            // Logs only when the configured minimum severity is Warn or lower.
            if (logger.config.minSeverity <= Severity.Warn) {
                logger.log(Severity.Warn, tag, null, "GoogleFit: Activity $activity has not implemented 'ActivityResultCaller'. Things might not work properly!")
            }
        }
        activityHolder.update(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        activityHolder.update(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        activityHolder.update(activity)
        // Read on every resume, so a permission granted in system settings shows once the user
        // returns.
        activityPermission.update(isGranted(activity, Manifest.permission.ACTIVITY_RECOGNITION))
        bodySensorsPermission.update(isGranted(activity, Manifest.permission.BODY_SENSORS))
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed activity is still the held one. If A opens B, B's create
        // replaces A, and A's later destroy leaves B.
        if (activityHolder.value === activity) {
            activityHolder.update(null)
        }
    }

    private fun isGranted(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Keeps the result; the waiting sign-in goes on with the signed-in account, or fails when the
     * result holds none (cancelled or refused).
     */
    private fun onSignInResult(activity: Activity, result: ActivityResult) {
        // Stored even when no sign-in waits.
        resultHolder.update(result)
        val account = GoogleSignIn.getSignedInAccountFromIntent(activity, result.data)
        val tag = logger.tag
        if (logger.config.minSeverity <= Severity.Info) {
            logger.log(Severity.Info, tag, null, "GoogleFit: Sign-in result ${result.resultCode}, account: ${account?.getEmail()}")
        }
        // Taken and cleared before resuming, so a second result finds nothing and a continuation
        // is never resumed twice, which would throw.
        val pending = pendingResult.value ?: return
        pendingResult.update(null)
        if (account != null) {
            accountHolder.update(account)
            pending.resume(Unit)
        } else {
            // The message carries the result code, for example 0 (Activity.RESULT_CANCELED) for a
            // cancelled activity.
            pending.resumeWithException(FitException("Google Fit sign-in failed with result code ${result.resultCode}"))
        }
    }
}
