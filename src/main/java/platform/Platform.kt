package platform

import android.os.Build

/** The device platform the SDK runs on; the app's package name is its token. */
class Platform(val appToken: String) {
    val name: String = "Android"

    fun id(): String = appToken

    fun displayName(): String = "$name ${Build.VERSION.RELEASE}"
}
