/*
 * Starts the SDK before each test through SdkManager.init, with a Koin module supplying the
 * application Context and the API address of a HealthApiServer, and stops both afterwards. Tests
 * call setUpSdk with credentials, then check the Koin-held ClientConfig and SdkContext or drive
 * UserService against that server. Set-up must succeed before any user call, a wrong secret undoes
 * an earlier set-up, and user lookups and the IWS toggle round-trip through the server.
 */
package sdk.init

import android.app.Application
import android.content.Context
import apiserver.HealthApiServer
import app.user.UserService
import errors.SdkSetupException
import exceptions.ServiceException
import health.client.ClientConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdk.SdkContext
import sync.models.InitParam
import sync.models.SdkCredentials
import sync.models.ToggleIWSRequest

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkManagerTest {
    /**
     * The server refuses a wrong secret with the invalid_credentials code.
     */
    private val server = HealthApiServer("client-1", "secret-1")
    private lateinit var koin: Koin

    @Before
    fun start() {
        stopKoin() // in case an app-start test left the SDK running in this sandbox
        // The callback fails the test on any init error, and init must return non-null for its
        // koin to be kept.
        koin = SdkManager.init(InitParam { _, error -> assertEquals(null, error) }) {
            modules(module { single<Context> { RuntimeEnvironment.getApplication() } })
            properties(mapOf(API_URL_PROPERTY to server.url))
        }!!.koin
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    /**
     * The default secret matches the server's, and device-9 is the device id checked below.
     */
    private fun setUp(secret: String = "secret-1") =
        runBlocking { SdkManager.setUpSdk(SdkCredentials("client-1", secret, "device-9")) }

    @Test
    fun `set-up stores the device id and has the server check the credentials`() {
        setUp()
        assertEquals("device-9", koin.get<ClientConfig>().deviceId)
        koin.get<SdkContext>().ensureInitialized()

        val refused = assertThrows(SdkSetupException::class.java) { setUp("wrong-secret") }
        assertTrue((refused.cause as ServiceException).hasErrorCode("invalid_credentials"))
        // The failed set-up left SdkContext uninitialized again, even though the first set-up
        // succeeded.
        assertThrows(IllegalStateException::class.java) { koin.get<SdkContext>().ensureInitialized() }
    }

    @Test
    fun `a created user can be fetched, while blank and unknown ids fail`() {
        val users = koin.get<UserService>()
        // User calls made before set-up fail with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { runBlocking { users.createUser("u-1") } }
        setUp()
        runBlocking {
            val created = users.createUser("u-1")
            assertTrue(created.isNewlyCreated)
            val fetched = users.fetchUserDetails("u-1")
            assertEquals(created.id to "u-1", fetched.id to fetched.externalUserId)
            // Fetching returns the same record, now no longer flagged as newly created.
            assertFalse(fetched.isNewlyCreated)
        }
        // A blank id is rejected with IllegalArgumentException, and an unknown one fails with the
        // server's user_not_found code.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { users.fetchUserDetails(" ") } }
        val unknown = assertThrows(ServiceException::class.java) { runBlocking { users.fetchUserDetails("nobody") } }
        assertTrue(unknown.hasErrorCode("user_not_found"))
    }

    @Test
    fun `the IWS status follows the toggle`() {
        setUp()
        val users = koin.get<UserService>()
        runBlocking {
            users.createUser("u-2")
            assertEquals(false, users.fetchIwsStatus("u-2").isEnabled)
            users.toggleIws(ToggleIWSRequest("u-2", true))
            val on = users.fetchIwsStatus("u-2")
            assertEquals(true, on.isEnabled)
            // Enabling sets a start date along with the flag.
            assertNotNull(on.startDate)
            users.toggleIws(ToggleIWSRequest("u-2", false))
            assertEquals(false, users.fetchIwsStatus("u-2").isEnabled)
        }
    }
}
