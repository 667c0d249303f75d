package healthconnect.errors;

import kotlin.jvm.internal.Intrinsics;

import android.health.connect.HealthConnectException;
import android.os.RemoteException;

import java.io.IOException;

public abstract class HealthExceptionMapper {
    /**
     * Every mapped case except ERROR_REMOTE keeps the original exception as its cause, while ERROR_REMOTE carries
     * only its message. Any unlisted code becomes IllegalStateException.
     */
    public static final Exception toException(HealthConnectException healthConnectException){
        Intrinsics.checkNotNullParameter(healthConnectException, "<this>");
        // Maps Health Connect error codes to common exception types
        switch(HealthExceptionCode.errorCodeOf(healthConnectException)){

            case HealthConnectException.ERROR_IO:
                return new IOException(healthConnectException);

            case HealthConnectException.ERROR_SECURITY:
                return new SecurityException(healthConnectException);

            case HealthConnectException.ERROR_INVALID_ARGUMENT:
                return new IllegalArgumentException(healthConnectException);

            case HealthConnectException.ERROR_REMOTE:
                return new RemoteException(HealthExceptionMessage.messageOf(healthConnectException));

            default:
                return new IllegalStateException(healthConnectException);

        }
    }
}
