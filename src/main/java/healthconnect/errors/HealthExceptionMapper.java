package healthconnect.errors;

import kotlin.jvm.internal.Intrinsics;

import android.health.connect.HealthConnectException;
import android.os.RemoteException;

import java.io.IOException;

public abstract class HealthExceptionMapper {
    /**
     * Every mapped case except 6 keeps the original exception as its cause, while case 6 carries
     * only its message. Any unlisted code becomes IllegalStateException.
     */
    public static final Exception toException(HealthConnectException healthConnectException){
        Intrinsics.checkNotNullParameter(healthConnectException, "<this>");
        // Maps Health Connect error codes to common exception types
        switch(HealthExceptionCode.errorCodeOf(healthConnectException)){

            case 4:
                return new IOException(healthConnectException);

            case 5:
                return new SecurityException(healthConnectException);

            case 3:
                return new IllegalArgumentException(healthConnectException);

            case 6:
                return new RemoteException(HealthExceptionMessage.messageOf(healthConnectException));

            default:
                return new IllegalStateException(healthConnectException);

        }
    }
}
