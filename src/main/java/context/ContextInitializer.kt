package context

/** Receives the client credentials while they are checked, and hears when they are accepted. */
interface ContextInitializer {
    fun initialize(clientId: String, clientSecret: String, appToken: String)

    fun onValidated()
}
