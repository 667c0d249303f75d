// Stand-in for the native-module library's application lifecycle dispatcher (not served as a plain
// jar): it hands the application's events to the libraries' listeners, and no linked library has one.
package expo.modules;

import android.app.Application;
import android.content.res.Configuration;

public final class ApplicationLifecycleDispatcher {
    private ApplicationLifecycleDispatcher() {}

    public static void onApplicationCreate(Application application) {
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
    }
}
