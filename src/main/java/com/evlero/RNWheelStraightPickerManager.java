/*
 * Exposes WheelStraightPickerView to React Native under the name RNWheelStraightPicker. Each view
 * is built with gray text, a black selected item and default size and spacing, and JS props then
 * reach it through the @ReactProp setters. The data prop is split into parallel value and label
 * lists. The view's wheelStraightPickerItemSelected events reach JS through the onValueChange
 * callback.
 */
package com.evlero;

import android.graphics.Color;

import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.common.MapBuilder;
import picker.AbstractWheelPicker;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.Map;

public class RNWheelStraightPickerManager extends SimpleViewManager<WheelStraightPickerView> {

    private static final int DEFAULT_TEXT_SIZE = 25;
    private static final int DEFAULT_ITEM_SPACE = 14;

    @Override
    protected WheelStraightPickerView createViewInstance(final ThemedReactContext reactContext) {
        // These defaults apply before any prop arrives. Text size 25 and spacing 14 are used as
        // given, while the prop setters pass their values through PixelUtil.toPixelFromDIP.
        final WheelStraightPickerView view = new WheelStraightPickerView(reactContext);
        view.setTextColor(Color.GRAY);
        view.setCurrentTextColor(Color.BLACK);
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setItemSpace(DEFAULT_ITEM_SPACE);
        return view;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name used by WheelItemSelectedEvent to the JS prop onValueChange,
        // so each selection the view dispatches arrives in that callback.
        return MapBuilder.of(
          "wheelStraightPickerItemSelected",
          MapBuilder.of("registrationName", "onValueChange")
        );
    }

    @Override
    public String getName() {
        return "RNWheelStraightPicker";
    }

    @ReactProp(customType = "Color", name = "selectedTextColor")
    public void setCurrentTextColor(final WheelStraightPickerView view, final Integer color) {
        if (view != null)
            view.setCurrentTextColor(color);
    }

    @ReactProp(name = "data")
    public void setData(final WheelStraightPickerView view, final ReadableArray data) {
        if (view != null) {
            // Each element must be a map with an int under value and a string under label, and
            // index i of both lists describes the same row. For example, [{value: 5, label:
            // "Five"}] gives keyData [5] and labelData ["Five"].
            final ArrayList<Integer> keyData = new ArrayList<Integer>();
            final ArrayList<String> labelData = new ArrayList<String>();

            for (int i = 0; i < data.size(); i++) {
                final ReadableMap map = data.getMap(i);
                keyData.add(map.getInt("value"));
                labelData.add(map.getString("label"));
            }

            // The view uses valueData only to turn a selected position into the value it reports.
            // If there are more labels than values, selecting a row past the last value sends no
            // event.
            view.setValueData(keyData);
            view.setData(labelData);
        }
    }

    @ReactProp(name = "itemCount")
    public void setItemCount(final WheelStraightPickerView view, final int count) {
        if (view != null)
            view.setItemCount(count);
    }

    @ReactProp(name = "itemSpace")
    public void setItemSpace(final WheelStraightPickerView view, final int spacePx) {
        // The prop value goes through PixelUtil.toPixelFromDIP and is truncated to int.
        if (view != null)
            view.setItemSpace((int) PixelUtil.toPixelFromDIP(spacePx));
    }

    @ReactProp(name = "selectedIndex")
    public void setSelectedIndex(final WheelStraightPickerView view, final int index) {
        // Only move the wheel while it is not scrolling
        if (view != null && view.getState() == AbstractWheelPicker.SCROLL_STATE_IDLE) {
            // The view's setItemIndex also resets its scroll offset and posts itself to its
            // handler, and invalidate then asks for a redraw.
            view.setItemIndex(index);
            view.invalidate();
        }
    }

    @ReactProp(customType = "Color", name = "textColor")
    public void setTextColor(final WheelStraightPickerView view, final Integer color) {
        if (view != null)
            view.setTextColor(color);
    }

    @ReactProp(name = "textSize")
    public void setTextSize(final WheelStraightPickerView view, final int sizePx) {
        // Like itemSpace, the size is converted from DIP to pixels and truncated, so on a screen
        // with density 2.0 a textSize of 12 becomes 24 pixels.
        if (view != null)
            view.setTextSize((int) PixelUtil.toPixelFromDIP(sizePx));
    }
}
