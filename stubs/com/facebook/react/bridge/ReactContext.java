// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.UIManagerModule;

/** The Android context that React Native's pieces run in. */
public class ReactContext extends ContextWrapper {
    private final UIManagerModule uiManager = new UIManagerModule();

    public ReactContext(Context base) {
        super(base);
    }

    /** The runtime's module of the given type (only the UI manager runs here), or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.isInstance(uiManager) ? moduleInterface.cast(uiManager) : null;
    }
}
