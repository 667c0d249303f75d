// Stand-in for Play services' GoogleSignIn: the device's signed-in account, "not signed in" until a sign-in result arrives.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Scope
import java.util.WeakHashMap

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"

    /** Sign-in intent: the scopes asked for; result: the scopes granted. */
    const val EXTRA_SCOPES = "scopes"

    /** Result: the signed-in account's email. */
    const val EXTRA_ACCOUNT = "authAccount"

    private val accounts = WeakHashMap<Context, GoogleSignInAccount>()

    @Synchronized
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = accounts[context.applicationContext]

    fun hasPermissions(account: GoogleSignInAccount?, vararg scopes: Scope): Boolean =
        account != null && account.grantedScopes.containsAll(scopes.toList())

    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient(options)

    /** The account a sign-in result holds, kept as the device's signed-in account; null when it holds none. */
    @Synchronized
    fun getSignedInAccountFromIntent(context: Context, data: Intent?): GoogleSignInAccount? {
        val email = data?.getStringExtra(EXTRA_ACCOUNT) ?: return null
        val scopes = data.getStringArrayExtra(EXTRA_SCOPES).orEmpty().map { Scope(it) }.toSet()
        return GoogleSignInAccount(email, scopes).also { accounts[context.applicationContext] = it }
    }
}
