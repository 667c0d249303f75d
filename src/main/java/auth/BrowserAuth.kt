package auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CompletableDeferred

/**
 * Signs in to a remote data source in the browser: opens its page and waits until the browser
 * redirects to the app's callback scheme.
 */
class BrowserAuth(private val context: Context) {
    @Volatile
    private var redirect: CompletableDeferred<Uri?>? = null

    /** True when the browser came back through [callbackScheme] without an error. */
    suspend fun authenticate(url: String, callbackScheme: String): Boolean {
        val result = CompletableDeferred<Uri?>().also { redirect = it }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val uri = result.await()
        return uri != null && uri.scheme == callbackScheme && uri.getQueryParameter("error") == null
    }

    /** The browser's redirect to the app, or null when the user left the sign-in without one. */
    fun onRedirect(uri: Uri?) {
        redirect?.complete(uri)
    }
}
