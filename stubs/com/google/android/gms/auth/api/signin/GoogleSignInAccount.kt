// Stand-in for Play services' GoogleSignInAccount: a signed-in account and the scopes it granted.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.Scope

class GoogleSignInAccount(private val email: String, val grantedScopes: Set<Scope>, private val expired: Boolean = false) {
    /** Whether the sign-in has expired. */
    fun isExpired(): Boolean = expired

    /** The email. */
    fun getEmail(): String = email
}
