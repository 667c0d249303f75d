package sdk.init

import errors.SdkSetupException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertThrows
import org.junit.Test
import sync.models.SdkCredentials

/** Plain JVM (no Robolectric sandbox), where SdkManager has never been started. */
class SdkManagerSetUpTest {
    @Test
    fun `set-up before init fails with SdkSetupException`() {
        assertThrows(SdkSetupException::class.java) {
            runBlocking { SdkManager.setUpSdk(SdkCredentials("client-1", "secret-1", "device-9")) }
        }
    }
}
