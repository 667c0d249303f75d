/*
 * Holds a single process-wide Health Connect client, created lazily. getClient checks the SDK
 * status before creating the client. It throws IllegalStateException when the SDK is unavailable
 * or its provider needs an update, and in the update case it first tries to open the store page
 * for the provider. checkAvailable reports whether the status is available; when it is, it creates
 * and caches the client, so a later getClient returns it without checking again.
 */
package app.healthconnect;

import co.touchlab.kermit.Logger;
import co.touchlab.kermit.Severity;

import kotlin.jvm.internal.Intrinsics;

import androidx.health.connect.client.HealthConnectClient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class HealthSdkProvider implements HealthSdkGate {

   /**
    * Volatile so that the unlocked first check in getClient sees a client that another thread
    * wrote under the lock.
    */
   private static volatile HealthConnectClient client;

   private static String healthPackage = "com.google.android.apps.healthdata";

   public static final HealthSdkProvider INSTANCE = new HealthSdkProvider();

   private HealthSdkProvider() {
   }

   @Override
   public HealthConnectClient getClient(Context context, Logger logger) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(logger, "logger");
      // Double-checked locking: the lock is taken only while no client exists, and the second test
      // stops two threads that both saw null from creating two clients.
      if(client == null) {
         synchronized(this) {
            if(client == null) {
               int availability = HealthConnectClient.Companion.getSdkStatus(context);
               if(availability == HealthConnectClient.SDK_UNAVAILABLE) {
                  throw new IllegalStateException("Health Connect SDK is unavailable");
               }

               // Any status other than the two failure codes handled here falls through to client
               // creation.
               if(availability == HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED) {
                  String updateUrl = "market://details?id=" + healthPackage + "&url=healthconnect%3A%2F%2Fonboarding";
                  String logTag = logger.getTag();
                  Severity logLevel = Severity.Error;
                  if(logger.getConfig().getMinSeverity().compareTo(logLevel) <= 0) {
                     logger.log(logLevel, logTag, null, "Health Connect SDK requires provider update");
                  }

                  // A failure to start the store activity is only logged; the method still throws
                  // below, so callers get the same exception whether or not the store page opened.
                  try {
                     Intent updateIntent = new Intent("android.intent.action.VIEW");
                     updateIntent.setPackage("com.android.vending");
                     updateIntent.setData(Uri.parse(updateUrl));
                     updateIntent.putExtra("overlay", true);
                     updateIntent.putExtra("callerId", context.getPackageName());
                     // NEW_TASK is needed because the context may not be an activity, and starting
                     // an activity from a non-activity context requires this flag.
                     updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     context.startActivity(updateIntent);
                  } catch (Throwable e) {
                     String failureTag = logger.getTag();
                     Severity failureLevel = Severity.Error;
                     if(logger.getConfig().getMinSeverity().compareTo(failureLevel) <= 0) {
                        logger.log(failureLevel, failureTag, null, "Health Connect SDK update attempt failed, could be missing GMS");
                     }
                  }

                  throw new IllegalStateException("Health Connect SDK requires provider update");
               }

               client = HealthConnectClient.Companion.getOrCreate(context);
            }
         }
      }

      HealthConnectClient result = client;
      Intrinsics.checkNotNull(result);
      return result;
   }

   @Override
   public boolean checkAvailable(Context context, Logger logger) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(logger, "logger");
      boolean available = false;
      synchronized(this) {
         int availability = HealthConnectClient.Companion.getSdkStatus(context);
         if(availability != HealthConnectClient.SDK_AVAILABLE) {
            String logTag = logger.getTag();
            Severity logLevel = Severity.Info;
            if(logger.getConfig().getMinSeverity().compareTo(logLevel) <= 0) {
               logger.log(logLevel, logTag, null, "Health Connect SDK not available");
            }
         } else {
            // Replaces any cached client with the result of getOrCreate each time the SDK is
            // reported available.
            client = HealthConnectClient.Companion.getOrCreate(context);
            String logTag = logger.getTag();
            Severity logLevel = Severity.Info;
            if(logger.getConfig().getMinSeverity().compareTo(logLevel) <= 0) {
               logger.log(logLevel, logTag, null, "Health Connect SDK available");
            }

            available = true;
         }

         return available;
      }
   }
}
