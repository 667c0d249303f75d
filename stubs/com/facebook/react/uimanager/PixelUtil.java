// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.uimanager;

import android.content.res.Resources;
import android.util.TypedValue;

/** Pixel helper. */
public final class PixelUtil {
    private PixelUtil() {}

    /** Density-independent pixels to pixels on this device. */
    public static float toPixelFromDIP(double value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value, Resources.getSystem().getDisplayMetrics());
    }
}
