// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.uimanager.events;

/** An event a view sends to JavaScript. */
public abstract class Event {
    private final int viewTag;

    protected Event(int viewTag) {
        this.viewTag = viewTag;
    }

    public int getViewTag() {
        return viewTag;
    }

    public abstract String getEventName();

    /** Hands the event to JavaScript's receiver. */
    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
