// Stand-in for AndroidX's ContextCompat: the permission check.
package androidx.core.content

import android.content.Context
import android.os.Process

object ContextCompat {
    /** checkSelfPermission. */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkPermission(permission, Process.myPid(), Process.myUid())
}
