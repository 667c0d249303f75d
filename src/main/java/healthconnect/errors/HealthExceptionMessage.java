/*
 * Returns the exception's message, which HealthExceptionMapper uses as the only text of its
 * RemoteException.
 */
package healthconnect.errors;

import android.health.connect.HealthConnectException;

public abstract class HealthExceptionMessage {
    public static String messageOf(HealthConnectException healthConnectException){
        return healthConnectException.getMessage();
    }
}
