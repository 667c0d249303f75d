// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.events.EventDispatcher;

/** The runtime's UI module; views send their events through its dispatcher. */
public class UIManagerModule implements NativeModule {
    private final EventDispatcher eventDispatcher = new EventDispatcher();

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
}
