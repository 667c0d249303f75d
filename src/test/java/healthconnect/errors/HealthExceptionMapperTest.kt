/*
 * Checks that HealthExceptionMapper turns a HealthConnectException into a standard exception
 * chosen by its error code, and keeps the source as the cause.
 */
package healthconnect.errors

import android.app.Application
import android.health.connect.HealthConnectException
import android.os.RemoteException
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HealthExceptionMapperTest {
    @Test
    fun mapsEachListedCode() {
        // Code 99 is not otherwise listed here, and it gets the same type as code 1.
        val expected = mapOf(
            4 to IOException::class.java,
            5 to SecurityException::class.java,
            3 to IllegalArgumentException::class.java,
            1 to IllegalStateException::class.java,
            99 to IllegalStateException::class.java,
        )
        for ((code, type) in expected) {
            val source = HealthConnectException(code, "code $code")
            val mapped = HealthExceptionMapper.toException(source)
            assertEquals(type, mapped.javaClass)
            // Each mapped exception keeps the original HealthConnectException as its cause.
            assertSame(source, mapped.cause)
        }
    }

    @Test
    fun remoteErrorCarriesOnlyMessage() {
        // Code 6 is the one case here that carries only the message and no cause.
        val mapped = HealthExceptionMapper.toException(HealthConnectException(6, "remote gone"))
        assertTrue(mapped is RemoteException)
        assertEquals("remote gone", mapped.message)
        assertNull(mapped.cause)
    }
}
