// Stand-in for the native-module library's activity delegate wrapper (not served as a plain jar):
// hands everything on to the wrapped delegate.
package lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;

public class ActivityDelegateWrapper extends ReactActivityDelegate {
    private final ReactActivityDelegate delegate;

    public ActivityDelegateWrapper(Activity activity, ReactActivityDelegate delegate) {
        super(activity, delegate.getMainComponentName());
        this.delegate = delegate;
    }

    public ReactActivityDelegate getDelegate() {
        return delegate;
    }

    @Override
    public Bundle getLaunchOptions() {
        return delegate.getLaunchOptions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }
}
