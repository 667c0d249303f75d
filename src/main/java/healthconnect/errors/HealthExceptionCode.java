/*
 * Reads the numeric error code from a Health Connect exception; HealthExceptionMapper switches on
 * this code.
 */
package healthconnect.errors;

import android.health.connect.HealthConnectException;

public abstract class HealthExceptionCode {
    public static int errorCodeOf(HealthConnectException healthConnectException){
        return healthConnectException.getErrorCode();
    }
}
