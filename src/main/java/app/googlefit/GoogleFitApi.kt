package app.googlefit

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import state.ObservableValue
import sync.models.HealthDataPoints

/**
 * Google Fit as the data source sees it: whether Play services can be used, and the sign-in whose
 * account the reads are made with.
 */
interface GoogleFitApi {
    /**
     * The signed-in account the reads use; null until a sign-in has been checked or made.
     */
    val accountHolder: ObservableValue<GoogleSignInAccount?>

    suspend fun isGooglePlayServicesAvailable(): Boolean

    /**
     * Returns once an account holding every scope the reads need is held, signing in from the
     * current activity when none is.
     */
    suspend fun requestSignIn(dataTypes: List<HealthDataPoints>)
}
