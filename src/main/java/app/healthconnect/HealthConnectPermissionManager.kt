/*
 * Requests Health Connect read permissions for the data kinds a caller names and reports whether
 * the Health SDK is available. The constructor registers a HealthLifecycleObserver with the
 * application and hands it the shared activityStates map and currentActivityRef.
 * requestPermissions later reads both to find the ActivityPermissionHandle for the current
 * activity, so a request with missing permissions only proceeds once the map holds an entry under
 * the current reference. Missing permissions are launched through that handle. The manager then
 * waits on the handle's lifecycle events, re-querying granted permissions, until a grant appears
 * or 30 seconds pass.
 */
package app.healthconnect

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import android.app.Application
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import java.util.WeakHashMap
import lifecycle.ActivityState
import lifecycle.ActivityPermissionHandle
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import state.ObservableValue
import sync.models.HealthDataPoints

class HealthConnectPermissionManager (
    private val logger: Logger,
    private val application: Application,
): HealthPermissions {

    private val permissionRequestState = ObservableValue(false)
    private val permissionCheckState = ObservableValue(false)
    private val currentActivityRef = ObservableValue<Any?>(null)

    /**
     * Keyed weakly by the values held in currentActivityRef, so an entry can vanish once its key
     * is no longer strongly held elsewhere, and a lookup then yields null.
     */
    private val activityStates = WeakHashMap<Any?, ActivityPermissionHandle>()

    init {
        application.registerActivityLifecycleCallbacks(
            HealthLifecycleObserver(
                logger,
                activityStates,
                currentActivityRef
            )
        )
    }
    /**
     * Interface
     */
    override suspend fun checkAvailable(): Boolean {
        return HealthSdkProvider.INSTANCE.checkAvailable(
            application,
            logger
        )
    }

    override suspend fun requestPermissions(sources: List<HealthDataPoints>) {
        val healthDataPointToRecord = mapOf(
            HealthDataPoints.IHR to HeartRateRecord::class,
            HealthDataPoints.STEPS to StepsRecord::class,
            HealthDataPoints.SLEEP to SleepSessionRecord::class,
            HealthDataPoints.CALORIES to ActiveCaloriesBurnedRecord::class,
            HealthDataPoints.RHR to RestingHeartRateRecord::class
        )
        // Only data points present both in sources and in this map produce a permission. For
        // example, sources [STEPS, RHR] yields the read permissions for StepsRecord and
        // RestingHeartRateRecord, while an empty list yields an empty set.
        val requiredPermissions = healthDataPointToRecord.mapNotNull { (point, record) ->
            if (sources.contains(point)) {
                HealthPermission.getReadPermission(record)
            } else { null }
        }.toSet()

        val healthClient = HealthSdkProvider.INSTANCE.getClient(
            application,
            logger
        )
        val permissionController = healthClient.permissionController
        val grantedPermissions = permissionController.getGrantedPermissions()

        val requiredTag = logger.tag
        if (logger.config.minSeverity <= Severity.Debug) {
            logger.log(Severity.Debug, requiredTag, null, "HealthConnect: Required Permissions = $requiredPermissions")
        }
        // Set difference: if the steps permission is already granted in the example above, only
        // the resting heart rate permission remains to request.
        val permissionsToRequest = requiredPermissions - grantedPermissions
        val missingTag = logger.tag
        if (logger.config.minSeverity <= Severity.Debug) {
            logger.log(Severity.Debug, missingTag, null, "HealthConnect: Missing Permissions = $permissionsToRequest")
        }

        // Returns before any activity lookup, so a call with nothing missing succeeds even when no
        // activity is tracked.
        if (permissionsToRequest.isEmpty()) { return }

        val currentActivity = activityStates[currentActivityRef.value]
            ?: throw IllegalStateException("No active activity found")

        try {
            val result =
                requestPermissionsWithTimeout(currentActivity, permissionsToRequest)
            val grantedTag = logger.tag
            if (logger.config.minSeverity <= Severity.Debug) {
                logger.log(Severity.Debug, grantedTag, null, "HealthConnect: Granted permissions = $result")
            }
        } catch (e: TimeoutCancellationException) {
            val timeoutTag = logger.tag
            if (logger.config.minSeverity <= Severity.Error) {
                logger.log(Severity.Error, timeoutTag, null, "HealthConnect: Timed out waiting for permissions: ${e.message}")
            }
            throw Exception("Required permissions were not granted within the timeout")
        }
    }

    private suspend fun requestPermissionsWithTimeout(
        handle: ActivityPermissionHandle,
        permissions: Set<String>,
        timeoutMillis: Long = 30000L
    ): Set<String> =
        withTimeout(timeoutMillis) {
            handle.permissionLauncher.launch(permissions)

            // Wait until the activity is visible again and at least one requested permission is granted
            handle.lifecycleState
                .filter { event -> event == ActivityState.RESUMED || event == ActivityState.STARTED }
                .first {
                    val client = HealthSdkProvider.INSTANCE.getClient(
                        application,
                        logger
                    )
                    val grantedPermissions = client.permissionController.getGrantedPermissions()
                    permissions.any { permission -> permission in grantedPermissions }
                }

            val client = HealthSdkProvider.INSTANCE.getClient(
                application,
                logger
            )
            val currentlyGranted = client.permissionController.getGrantedPermissions()
            // Permissions are read once more after the wait, and the result keeps only requested
            // ones. For example, requested {steps, rhr} against granted {steps, heart rate} gives
            // {steps}.
            permissions intersect currentlyGranted
        }
}
