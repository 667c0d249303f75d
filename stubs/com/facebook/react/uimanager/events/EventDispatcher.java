// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.uimanager.events;

import java.util.ArrayList;
import java.util.List;

/** Hands view events to the registered JavaScript receivers as they come. */
public class EventDispatcher {
    private final List<RCTEventEmitter> emitters = new ArrayList<>();

    public void registerEventEmitter(RCTEventEmitter eventEmitter) {
        emitters.add(eventEmitter);
    }

    public void dispatchEvent(Event event) {
        for (RCTEventEmitter emitter : emitters) {
            event.dispatch(emitter);
        }
    }
}
