package sdk

import context.ContextInitializer

/** The SDK's state: the client credentials in use and whether the server accepted them. */
class SdkContext : ContextInitializer {
    private var credentials: Credentials? = null
    private var validated = false

    override fun initialize(clientId: String, clientSecret: String, appToken: String) {
        credentials = Credentials(clientId, clientSecret, appToken)
        validated = false
    }

    override fun onValidated() {
        validated = true
    }

    fun ensureInitialized() = check(validated) { "SDK is not set up: call setUpSdk first." }

    fun hasCredentials(): Boolean = credentials != null

    fun getCredentials(): Credentials = checkNotNull(credentials) { "no client credentials" }

    data class Credentials(val token: String, val secret: String, val bundleId: String)
}
