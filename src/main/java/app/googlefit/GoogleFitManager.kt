/*
 * Drives the Google Fit sign-in for the current activity and exposes permission, account and
 * activity state as observable values. The constructor registers FitLifecycleCallbacks with the
 * application and passes it the handlers map and all six holders, so those values are shared with
 * it. activityHolder must hold an activity before the Play Services check or requestSignIn can
 * succeed. requestSignIn first tries the last signed-in account and returns early when it still
 * fits. Otherwise it builds sign-in options from scopes, stores its continuation in pendingResult
 * and launches the sign-in intent through the handler stored for the current activity.
 */
package app.googlefit

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import r3.FitException
import state.ObservableValue
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import java.util.WeakHashMap
import sync.models.HealthDataPoints
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

class GoogleFitManager(private val logger: Logger, private val application: Application) : GoogleFitApi {
    /**
     * Both flags start false and are not written in this class; it only hands them to
     * FitLifecycleCallbacks.
     */
    val activityPermission = ObservableValue(false)
    val bodySensorsPermission = ObservableValue(false)

    /**
     * The account holder used to store the signed in account.
     */
    override val accountHolder = ObservableValue<GoogleSignInAccount?>(null)

    /**
     * Map to store the intent handlers for the Google Fit sign-in flow.
     */
    val handlers = WeakHashMap<Any?, Any>()

    /**
     * Holder for the current activity.
     */
    val activityHolder = ObservableValue<Activity?>(null)

    /**
     * Holder for the pending result.
     */
    val pendingResult = ObservableValue<Continuation<Unit>?>(null)

    /**
     * Holder for the sign-in result.
     */
    val resultHolder = ObservableValue<ActivityResult?>(null)

    /**
     * Function to check if the activity recognition permission is granted.
     */
    private var checkActivityRecognition: () -> Boolean = { false }

    /**
     * Function to check if the body sensors permission is granted.
     */
    private var checkBodySensors: () -> Boolean = { false }

    /**
     * These scopes serve two checks: the hasPermissions test that allows the early return, and the
     * scopes requested in a new sign-in. Adding a scope here therefore forces users who lack it
     * back through sign-in.
     */
    private val scopes: Array<Scope> = arrayOf(
        Fitness.SCOPE_ACTIVITY_READ,
        Scope("https://www.googleapis.com/auth/fitness.heart_rate.read"),
        Scope("https://www.googleapis.com/auth/fitness.sleep.read"),
    )

    init {
        // The checks are built here so that they read activityHolder on every call. They follow
        // whichever activity is current, and they give false while no activity is held.
        checkActivityRecognition = {
            activityHolder.value?.let {
                ContextCompat.checkSelfPermission(it, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
            } ?: false
        }
        checkBodySensors = {
            activityHolder.value?.let {
                ContextCompat.checkSelfPermission(it, Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED
            } ?: false
        }
        // The callbacks get these same holder instances, not copies, so any value they set is what
        // this class reads later.
        application.registerActivityLifecycleCallbacks(
            FitLifecycleCallbacks(
                logger,
                handlers,
                activityHolder,
                pendingResult,
                resultHolder,
                accountHolder,
                activityPermission,
                bodySensorsPermission,
            )
        )
    }

    override suspend fun isGooglePlayServicesAvailable(): Boolean {
        // Gives false when no activity is held; otherwise only ConnectionResult.SUCCESS counts as
        // available.
        return activityHolder.value?.let {
            val googleApi = GoogleApiAvailability.getInstance()
            val status = googleApi.isGooglePlayServicesAvailable(activityHolder.value!!)
            status == ConnectionResult.SUCCESS
        } ?: false
    }

    @Throws(FitException::class)
    override suspend fun requestSignIn(dataTypes: List<HealthDataPoints>) {
        // The handler is looked up by the current activity in the weak map, with a null key when
        // no activity is held. The call throws before any account state is touched if no
        // IntentLauncher was stored for that key.
        val handler = handlers[activityHolder.value] as IntentLauncher?
            ?: throw FitException("No handler found for activity current activity. Please make sure the activity has implemented 'ActivityResultCaller'")

        // accountHolder is overwritten on every call, so a null last account clears any earlier
        // value.
        accountHolder.value = GoogleSignIn.getLastSignedInAccount(application)
        if (accountHolder.value != null) {
            if (GoogleSignIn.hasPermissions(accountHolder.value, *scopes)) {
                // The early return happens only when all scopes are granted and isExpired() is false. Any
                // other case falls through to the interactive sign-in.
                if (!accountHolder.value!!.isExpired()) {
                    val tag = logger.tag
                    // This guard keeps the message string from being built when Info is below the
                    // configured minimum severity.
                    if (logger.config.minSeverity <= Severity.Info) {
                        logger.log(Severity.Info, tag, null, "GoogleFit: Using signed in account. Account: ${accountHolder.value!!.getEmail()}")
                    }
                    return
                }
            }
            val tag = logger.tag
            if (logger.config.minSeverity <= Severity.Info) {
                logger.log(Severity.Info, tag, null, "GoogleFit: User has missing permission, re-requesting login.")
            }
        }

        // any other reason, re-request the scopes to authorize sign-in

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        // Each scope is added to the builder one by one, on top of the options in DEFAULT_SIGN_IN.
        for (scope in scopes) {
            gso.requestScopes(scope)
        }

        val signOptions = gso.build()
        val client = GoogleSignIn.getClient(activityHolder.value!!, signOptions)
        val signInIntent = client.signInIntent

        val tag = logger.tag
        if (logger.config.minSeverity <= Severity.Info) {
            logger.log(Severity.Info, tag, null, "GoogleFit: Requesting ${scopes.size} scopes")
        }
        // The continuation is stored before the intent is launched, so whatever resumes
        // pendingResult can find it. requestSignIn does not return until then, and a second call
        // replaces any earlier stored continuation.
        suspendCoroutine<Unit> {
            pendingResult.value = it
            handler.launcher.launch(signInIntent)
        }
    }
}
