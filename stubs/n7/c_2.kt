// Stand-in for Play services' Fitness entry point (shortened name): the activity scope and the history client.
package n7

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.HistoryClient

object c_2 {
    @JvmField val o = Scope("https://www.googleapis.com/auth/fitness.activity.read")

    /** The history client for an account. */
    fun a(context: Context, account: GoogleSignInAccount): HistoryClient = HistoryClient.on(context, account)
}
