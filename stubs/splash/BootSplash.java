// Stand-in for the boot splash library (not served as a plain jar): the activity starts in the splash theme.
package splash;

import android.app.Activity;

public final class BootSplash {
    private BootSplash() {}

    public static void init(Activity activity, int themeResId) {
        activity.setTheme(themeResId);
    }
}
