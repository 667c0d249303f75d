// Stand-in for Play services' GoogleApiAvailability (shortened name): whether Play services is on the device.
package Y6

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult

class e_2 private constructor() {
    /** The availability code: SUCCESS when the Play services package is installed. */
    fun g(context: Context): Int = try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        ConnectionResult.SUCCESS
    } catch (e: PackageManager.NameNotFoundException) {
        ConnectionResult.SERVICE_MISSING
    }

    companion object {
        private val instance = e_2()

        @JvmStatic
        fun getInstance(): e_2 = instance
    }
}
