package sdk.init

/** Checks client credentials with the server. */
interface CredentialsValidatorApi {
    suspend fun validate(clientId: String, clientSecret: String)
}
