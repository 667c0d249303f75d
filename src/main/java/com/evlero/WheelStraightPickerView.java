/*
 * Extends the StraightPicker wheel for use as a React Native view. When a position is selected, it
 * looks up the value stored at that position and posts a WheelItemSelectedEvent through the
 * UIManager's event dispatcher. It exposes the wheel's scroll state so the manager can avoid
 * moving the wheel mid-scroll. Its setItemIndex also clears moveOffset and posts the view to the
 * handler.
 */
package com.evlero;

import picker.AbstractWheelPicker;
import wheel.StraightPicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class WheelStraightPickerView extends StraightPicker {

    private final EventDispatcher eventDispatcher;

    private List<Integer> valueData;

    public WheelStraightPickerView(ReactContext reactContext){
        super(reactContext);
        // The dispatcher is fetched once here, so the UIManagerModule must already be available
        // from the context when the view is built.
        this.eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();

        setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String data) {
                // Nothing is sent before setValueData has been called, or for a position beyond
                // the value list. The view's own id targets the event at this instance.
                if (valueData != null && position < valueData.size())
                    eventDispatcher.dispatchEvent(new WheelItemSelectedEvent(getId(), valueData.get(position)));
            }

            @Override
            public void onWheelScrolling(float offset, float pixels) {
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void drawItems(Canvas canvas) {
        super.drawItems(canvas);
        // The gradient paint is built but never used for drawing
        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int startColor, endColor;
        startColor = Color.parseColor("#000000");
        endColor = Color.parseColor("#000000");
        paint.setShader(new LinearGradient(drawRect.left, drawRect.top, drawRect.right / 2, drawRect.top, startColor, endColor, Shader.TileMode.MIRROR));
    }

    public int getState() {
        return scrollState;
    }

    @Override
    public void setItemIndex(int itemIndex) {
        super.setItemIndex(itemIndex);
        moveOffset = 0;
        handler.post(this);
    }

    public void setValueData(List<Integer> valueData) {
        this.valueData = valueData;
    }
}
