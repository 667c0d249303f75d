// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.uimanager;

import android.view.View;

/** Creates and updates one kind of native view for JavaScript. */
public abstract class ViewManager<T extends View> {
    public abstract String getName();
}
