/*
 * Contract for getting the Health Connect client and checking whether its SDK is usable.
 */
package app.healthconnect;

import co.touchlab.kermit.Logger;

import android.content.Context;

public interface HealthSdkGate {

   androidx.health.connect.client.HealthConnectClient getClient(Context context, Logger logger);

   boolean checkAvailable(Context context, Logger logger);
}
