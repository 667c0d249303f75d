// Stand-in for AndroidX's ContextCompat (shortened name): the permission check.
package androidx.core.content

import android.content.Context
import android.os.Process

object b_2 {
    /** checkSelfPermission. */
    @JvmStatic
    fun a(context: Context, permission: String): Int = context.checkPermission(permission, Process.myPid(), Process.myUid())
}
