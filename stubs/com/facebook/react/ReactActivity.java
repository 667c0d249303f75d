// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/** An activity whose window shows a JavaScript root component, and can start others for a result. */
public abstract class ReactActivity extends Activity implements ActivityResultCaller {
    private final ReactActivityDelegate delegate;
    /** Result handlers by request code. */
    private final Map<Integer, BiConsumer<Integer, Intent>> resultHandlers = new HashMap<>();

    protected ReactActivity() {
        delegate = createReactActivityDelegate();
    }

    /** The JavaScript component the window shows. */
    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    public ReactActivityDelegate getReactActivityDelegate() {
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Codes run 1, 2, 3 in registration order, with no lifecycle check; androidx picks random
        // codes and throws once the activity is started.
        int requestCode = resultHandlers.size() + 1;
        resultHandlers.put(requestCode, (resultCode, data) -> callback.onActivityResult(contract.parseResult(resultCode, data)));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(ReactActivity.this, input), requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike React Native, results skip the delegate; only handlers registered here get them.
        super.onActivityResult(requestCode, resultCode, data);
        BiConsumer<Integer, Intent> handler = resultHandlers.get(requestCode);
        if (handler != null) handler.accept(resultCode, data);
    }
}
