// Stand-in for the MMKV package's native library loader: there is no native code here.
package com.jalderix.nitro.mmkv;

public final class NitroMmkvOnLoad {
    private NitroMmkvOnLoad() {}

    /** Loads the native library: nothing to load here. */
    public static void initializeNative() {
    }
}
