// Stand-in for the boot splash library (not served as a plain jar): the activity starts in the splash theme.
package com.zoontek.rnbootsplash;

import android.app.Activity;

public final class RNBootSplash {
    private RNBootSplash() {}

    public static void init(Activity activity, int themeResId) {
        activity.setTheme(themeResId);
    }
}
