// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** Starts the JavaScript root component in an activity's window. */
public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    /** The root component's initial props. */
    public Bundle getLaunchOptions() {
        return null;
    }

    /** Shows the root view, started with the launch options, as the activity's content. */
    public void onCreate(Bundle savedInstanceState) {
        ReactRootView rootView = new ReactRootView(activity);
        rootView.startReactApplication(mainComponentName, getLaunchOptions());
        activity.setContentView(rootView);
    }
}
