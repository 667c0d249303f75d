package com.evlero;

import android.graphics.Color;

import annotations.ViewProp;
import common.Maps;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.H_2;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.Map;

/**
 * View manager that exposes the straight wheel picker to React Native as "RNWheelStraightPicker".
 */
public class RNWheelStraightPickerManager extends SimpleViewManager<WheelStraightPickerView> {

    private static final int DEFAULT_TEXT_SIZE = 25;
    private static final int DEFAULT_ITEM_SPACE = 14;

    @Override
    protected WheelStraightPickerView createViewInstance(final ThemedReactContext reactContext) {
        // These defaults apply before any prop arrives. Text size 25 and spacing 14 are used as
        // given, while the prop setters pass their values through H_2.h.
        final WheelStraightPickerView view = new WheelStraightPickerView(reactContext);
        view.setTextColor(Color.GRAY);
        view.setCurrentTextColor(Color.BLACK);
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setItemSpace(DEFAULT_ITEM_SPACE);
        return view;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Native events named "wheelStraightPickerItemSelected" reach JavaScript as onValueChange.
        // This name must match WheelItemSelectedEvent.getEventName.
        return Maps.of(
          "wheelStraightPickerItemSelected",
          Maps.of("registrationName", "onValueChange")
        );
    }

    @Override
    public String getName() {
        return "RNWheelStraightPicker";
    }

    @ViewProp(customType = "Color", name = "selectedTextColor")
    public void setCurrentTextColor(final WheelStraightPickerView view, final Integer color) {
        if (view != null)
            view.setCurrentTextColor(color);
    }

    @ViewProp(name = "data")
    public void setData(final WheelStraightPickerView view, final ReadableArray data) {
        if (view != null) {
            final ArrayList<Integer> keyData = new ArrayList<Integer>();
            final ArrayList<String> labelData = new ArrayList<String>();

            // Each entry needs an int "value" and a string "label". Keys and labels stay
            // index-aligned, so a wheel position finds its value at the same index.
            for (int i = 0; i < data.size(); i++) {
                final ReadableMap map = data.getMap(i);
                keyData.add(map.getInt("value"));
                labelData.add(map.getString("label"));
            }

            view.setValueData(keyData);
            view.setData(labelData);
        }
    }

    @ViewProp(name = "itemCount")
    public void setItemCount(final WheelStraightPickerView view, final int count) {
        if (view != null)
            view.setItemCount(count);
    }

    @ViewProp(name = "itemSpace")
    public void setItemSpace(final WheelStraightPickerView view, final int spacePx) {
        // The prop value goes through H_2.h and is truncated to int.
        if (view != null)
            view.setItemSpace((int) H_2.h(spacePx));
    }

    @ViewProp(name = "selectedIndex")
    public void setSelectedIndex(final WheelStraightPickerView view, final int index) {
        // Only move the wheel while it is not scrolling
        if (view != null && view.getState() == 0) {
            // The view's override also clears the scroll offset and posts itself to its handler.
            view.setItemIndex(index);
            view.invalidate();
        }
    }

    @ViewProp(customType = "Color", name = "textColor")
    public void setTextColor(final WheelStraightPickerView view, final Integer color) {
        if (view != null)
            view.setTextColor(color);
    }

    @ViewProp(name = "textSize")
    public void setTextSize(final WheelStraightPickerView view, final int sizePx) {
        if (view != null)
            view.setTextSize((int) H_2.h(sizePx));
    }
}
