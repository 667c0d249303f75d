// Stand-in for Health Connect's permission controller and its permission-screen contract.
package androidx.health.connect.client

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class PermissionController internal constructor() {
    /** The permissions granted on the device. */
    suspend fun getGrantedPermissions(): Set<String> = HealthConnectClient.grantedPermissions.toSet()

    companion object {
        const val ACTION_REQUEST_PERMISSIONS = "healthsdk.action.REQUEST_PERMISSIONS"

        /** The permissions asked for (on the intent) and those the screen granted (on its result). */
        const val EXTRA_PERMISSIONS = "healthsdk.extra.PERMISSIONS"

        /** The permission screen's contract: asks for permissions; what the screen granted is recorded and returned. */
        fun createRequestPermissionResultContract(): ActivityResultContract<Set<String>, Set<String>> =
            object : ActivityResultContract<Set<String>, Set<String>>() {
                override fun createIntent(context: Context, input: Set<String>): Intent =
                    Intent(ACTION_REQUEST_PERMISSIONS).putExtra(EXTRA_PERMISSIONS, input.toTypedArray())

                override fun parseResult(resultCode: Int, intent: Intent?): Set<String> {
                    val granted = intent?.getStringArrayExtra(EXTRA_PERMISSIONS)?.toSet() ?: emptySet()
                    HealthConnectClient.grantedPermissions += granted
                    return granted
                }
            }
    }
}
