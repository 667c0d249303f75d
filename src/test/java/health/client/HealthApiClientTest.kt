/*
 * Runs HealthApiClient against a loopback JDK HttpServer that gives every request one fixed answer
 * and records each request's path and headers in arrival order. Each test points the client at
 * that server with setApiUrl, calls authenticate, and then checks the recorded requests, the
 * ServiceException error code or the captured log messages. The tests cover retries on 5xx
 * answers, the mapping of refused connections and unsuccessful bodies, joining onto the base path,
 * and signing requests only once sdkContext holds credentials, with the Authorization value kept
 * out of the logs.
 */
package health.client

import co.touchlab.kermit.Logger
import android.app.Application
import co.touchlab.kermit.LoggerConfig
import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import exceptions.ServiceException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import platform.Platform
import sdk.SdkContext
import sync.models.AuthRequest

// Robolectric: Ktor looks for android.os.Build, which only the sandbox can initialize
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HealthApiClientTest {
    private val requests = mutableListOf<Pair<String, Headers>>()
    /**
     * Collects every message the client logs at Debug or above, for the check that the
     * Authorization value never appears.
     */
    private val logs = mutableListOf<String>()
    /**
     * Shared with the client; requests stay unsigned until initialize is called on it.
     */
    private val sdkContext = SdkContext()
    private val client = HealthApiClient(
        Logger(object : LoggerConfig {
            override val minSeverity = Severity.Debug
            override val logWriterList = listOf(object : LogWriter() {
                override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
                    logs += message
                }
            })
        }),
        sdkContext, ClientConfig(), Platform("com.eltano")
    )
    /**
     * Null until answering starts a server; stop() shuts it down with no delay after each test.
     */
    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
    }

    /** A server that gives every request the same answer and notes each request's path and headers. */
    private fun answering(status: Int, body: String): String {
        // Port 0 lets the system pick a free port, which is read back from address.port below.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                requests += exchange.requestURI.path to exchange.requestHeaders
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(status, body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        return "http://127.0.0.1:${server!!.address.port}"
    }

    private fun authenticate() = runBlocking { client.authenticate(AuthRequest()) }

    /**
     * Runs one authenticate call that must throw ServiceException and returns that exception for
     * inspection.
     */
    private fun failure(): ServiceException = assertThrows(ServiceException::class.java) { authenticate() }

    @Test
    fun `a 5xx answer is retried twice, then fails as internal_server_error`() {
        client.setApiUrl(answering(503, """{"success":true,"data":{}}"""))
        assertTrue(failure().hasErrorCode("internal_server_error"))
        // Three requests are one attempt plus two retries, and the 503 status decides the outcome
        // even though the body reports success.
        assertEquals(3, requests.size)
    }

    @Test
    fun `an unreachable server fails as network_error`() {
        // The socket is closed by use as soon as its free port is read, so nothing listens there
        // and the connection is refused.
        client.setApiUrl("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}")
        val error = failure()
        assertTrue(error.hasErrorCode("network_error"))
        assertTrue(error.cause is java.io.IOException)
    }

    @Test
    fun `an answer without success true fails with the server's errors`() {
        client.setApiUrl(answering(200, """{"success":null,"errors":[{"code":"bam_error","message":"no bio age"}]}"""))
        val error = failure()
        assertTrue(error.hasErrorCode("bam_error"))
        assertEquals("no bio age", error.message)
    }

    @Test
    fun `the api address keeps its path whether or not it ends in a slash`() {
        val url = answering(200, """{"success":true,"data":{}}""")
        client.setApiUrl("$url/health")
        authenticate()
        client.setApiUrl("$url/health/")
        authenticate()
        // Both forms of the base address reach the same path, so the client neither drops the
        // /health part nor doubles the slash.
        assertEquals(listOf("/health/api/v1/auth", "/health/api/v1/auth"), requests.map { it.first })
    }

    @Test
    fun `requests are signed only with credentials, and the logs never hold the Authorization value`() {
        client.setApiUrl(answering(200, """{"success":true,"data":{}}"""))
        authenticate()
        sdkContext.initialize("client-1", "secret-1", "com.eltano")
        authenticate()
        // Destructuring takes the first two recorded requests: the one sent before initialize and
        // the one sent after.
        val (unsigned, signed) = requests.map { it.second }
        listOf("Authorization", "SigVer", "X-Bundle-ID").forEach { assertNull(unsigned.getFirst(it)) }
        assertTrue(signed.getFirst("Authorization").startsWith("Bearer client-1:"))
        assertEquals("com.eltano", signed.getFirst("X-Bundle-ID"))
        assertTrue(logs.any { "Authorization" in it })
        // The header name may appear in the logs, but its Bearer value never does.
        assertFalse(logs.any { "Bearer" in it })
    }
}
