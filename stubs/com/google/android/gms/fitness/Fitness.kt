// Stand-in for Play services' Fitness entry point: the activity scope and the history client.
package com.google.android.gms.fitness

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope

object Fitness {
    @JvmField val SCOPE_ACTIVITY_READ = Scope("https://www.googleapis.com/auth/fitness.activity.read")

    /** The history client for an account. */
    fun getHistoryClient(context: Context, account: GoogleSignInAccount): HistoryClient = HistoryClient.on(context, account)
}
