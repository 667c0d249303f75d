/*
 * Watches every activity's lifecycle for Health Connect permission requests. When an activity that
 * is an ActivityResultCaller is created, a permission-request launcher is registered on it with
 * one shared contract and stored, wrapped in an ActivityPermissionHandle, in the weak map handed
 * in by the caller. Each later lifecycle callback looks that activity up and sets the handle's
 * ActivityState, so other code holding the same map can see what state an activity is in before
 * launching a request. The shared ObservableValue is pointed at the activity on creation, start
 * and resume, while pause, stop, save and destroy leave it unchanged. Permission results only
 * produce debug log lines.
 */
package app.healthconnect;

import co.touchlab.kermit.Logger;
import co.touchlab.kermit.Severity;

import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContract;

import androidx.health.connect.client.PermissionController;

import lifecycle.ActivityState;
import lifecycle.ActivityPermissionHandle;

import state.ObservableValue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;
import java.util.WeakHashMap;

public final class HealthLifecycleObserver implements Application.ActivityLifecycleCallbacks {

   /**
    * Weak keys let an entry disappear once its activity is no longer reachable; destroy only marks
    * the handle DESTROYED and does not remove the entry.
    */
   private final WeakHashMap activities;

   /**
    * Shared with the caller; it ends up holding whichever activity most recently went through
    * create (when registered), start or resume.
    */
   private final ObservableValue currentActivity;

   private final ActivityResultContract permissionContract;

   private final Logger logger;

   public HealthLifecycleObserver(Logger logger,
         WeakHashMap activities, ObservableValue currentActivity) {
      Intrinsics.checkNotNullParameter(logger, "logger");
      Intrinsics.checkNotNullParameter(activities, "activities");
      Intrinsics.checkNotNullParameter(currentActivity, "currentActivity");
      this.logger = logger;
      this.activities = activities;
      this.currentActivity = currentActivity;
      // Built once and reused for every activity's registration.
      this.permissionContract = PermissionController.Companion.createRequestPermissionResultContract();
   }

   /**
    * Callback for each registered launcher; an empty granted set takes the not-granted branch.
    * Each log call is guarded, so the message string is only built when the logger's minimum
    * severity is at or below Debug: a minimum of Info, for example, skips both lines.
    */
   private static final void logPermissionResult(HealthLifecycleObserver observer, Set grantedPermissions) {
      Intrinsics.checkNotNullParameter(observer, "this$0");
      Intrinsics.checkNotNull(grantedPermissions);
      if(!grantedPermissions.isEmpty()) {
         Logger logger = observer.logger;
         String logTag = logger.getTag();
         Severity logLevel = Severity.Debug;
         if(logger.getConfig().getMinSeverity().compareTo(logLevel) <= 0) {
            logger.log(logLevel, logTag, null, "HealthConnect: Permissions granted with " + grantedPermissions);
         }
      } else {
         Logger logger = observer.logger;
         String logTag = logger.getTag();
         Severity logLevel = Severity.Debug;
         if(logger.getConfig().getMinSeverity().compareTo(logLevel) <= 0) {
            logger.log(logLevel, logTag, null, "HealthConnect: Permissions not granted with requestLauncher");
         }
      }
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Activities without ActivityResultCaller get no launcher and no map entry, so their later state
      // callbacks change nothing in the map.
      if(!(activity instanceof ActivityResultCaller)) {
         Logger logger = this.logger;
         String logTag = logger.getTag();
         Severity logLevel = Severity.Warn;
         if(logger.getConfig().getMinSeverity().compareTo(logLevel) <= 0) {
            logger.log(logLevel, logTag, null, "HealthConnect: Activity " + activity + " has not implemented 'ActivityResultCaller'. Things might not work properly!");
         }

      } else {
         // Done at creation because the activity-result API refuses new registrations once an
         // activity has reached STARTED.
         ActivityResultLauncher requestLauncher = ((ActivityResultCaller)activity).registerForActivityResult(
               this.permissionContract,
               grantedPermissions -> logPermissionResult(this, (Set)grantedPermissions)
         );
         Intrinsics.checkNotNullExpressionValue(requestLauncher, "registerForActivityResult(...)");
         this.activities.put(activity, new ActivityPermissionHandle(requestLauncher));
         this.currentActivity.update(activity);
      }
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      ActivityPermissionHandle handle = (ActivityPermissionHandle)this.activities.get(activity);
      if(handle != null) {
         handle.setState(ActivityState.DESTROYED);
      }

   }

   @Override
   public void onActivityPaused(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      ActivityPermissionHandle handle = (ActivityPermissionHandle)this.activities.get(activity);
      if(handle != null) {
         handle.setState(ActivityState.PAUSED);
      }

   }

   @Override
   public void onActivityResumed(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Updates the current activity even for activities without a handle, unlike
      // onActivityCreated, which does so only for ActivityResultCaller ones.
      this.currentActivity.update(activity);
      ActivityPermissionHandle handle = (ActivityPermissionHandle)this.activities.get(activity);
      if(handle != null) {
         handle.setState(ActivityState.RESUMED);
      }

   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(outState, "outState");
      ActivityPermissionHandle handle = (ActivityPermissionHandle)this.activities.get(activity);
      if(handle != null) {
         handle.setState(ActivityState.SAVE_INSTANCE_STATE);
      }

   }

   @Override
   public void onActivityStarted(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      this.currentActivity.update(activity);
      ActivityPermissionHandle handle = (ActivityPermissionHandle)this.activities.get(activity);
      if(handle != null) {
         handle.setState(ActivityState.STARTED);
      }

   }

   @Override
   public void onActivityStopped(Activity activity) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      ActivityPermissionHandle handle = (ActivityPermissionHandle)this.activities.get(activity);
      if(handle != null) {
         handle.setState(ActivityState.STOPPED);
      }

   }
}
