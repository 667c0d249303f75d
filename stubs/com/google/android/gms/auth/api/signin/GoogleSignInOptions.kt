// Stand-in for Play services' GoogleSignInOptions and its builder: the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin

import com.google.android.gms.common.api.Scope

class GoogleSignInOptions(val scopes: Set<Scope>) {
    class Builder(options: GoogleSignInOptions) {
        private val scopes = options.scopes.toMutableSet()

        /** Requests scopes. */
        fun requestScopes(scope: Scope, vararg more: Scope) = apply { scopes += scope; scopes += more }

        fun build() = GoogleSignInOptions(scopes.toSet())
    }

    companion object {
        /** Default sign-in. */
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions(emptySet())
    }
}
