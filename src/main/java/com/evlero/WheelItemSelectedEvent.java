/*
 * Carries an int from the native wheel to JS. It is built with the view's id and that int, and on
 * dispatch it sends a map holding the int under the key data. The event name it uses is the one
 * the manager maps to onValueChange.
 */
package com.evlero;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class WheelItemSelectedEvent extends Event {

    private final int selectedIndex;

    protected WheelItemSelectedEvent(int viewId, int selectedIndex) {
        super(viewId);
        this.selectedIndex = selectedIndex;
    }

    private WritableMap createEventData() {
        final WritableMap eventData = Arguments.createMap();
        eventData.putInt("data", selectedIndex);
        return eventData;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), createEventData());
    }

    @Override
    public String getEventName() {
        return "wheelStraightPickerItemSelected";
    }
}
