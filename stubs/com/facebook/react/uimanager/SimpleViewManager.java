// React Native stand-in: the runtime (JavaScript engine, bridge, renderer) can't run here.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager for views without children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
