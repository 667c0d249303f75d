// Stand-in for Facebook's native library loader: there are no native libraries here.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private SoLoader() {}

    /** Prepares loading the app's native libraries, named through the given mapping: none to load here. */
    public static void init(Context context, Object soMapping) {
    }
}
