// Stand-in for Play services' GoogleSignInClient: the intent that opens the sign-in screen.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInClient(private val options: GoogleSignInOptions) {
    /** Asks for the options' scopes (extra [GoogleSignIn.EXTRA_SCOPES]). */
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN)
            .putExtra(GoogleSignIn.EXTRA_SCOPES, options.scopes.map { it.scopeUri }.toTypedArray())
}
