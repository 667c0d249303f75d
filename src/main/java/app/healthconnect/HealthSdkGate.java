package app.healthconnect;

import logging.Logger2;

import android.content.Context;

/**
 * Gives access to a shared health client and checks whether the SDK can be used.
 */
public interface HealthSdkGate {

   healthsdk.HealthClient getClient(Context context, Logger2 logger);

   boolean checkAvailable(Context context, Logger2 logger);
}
