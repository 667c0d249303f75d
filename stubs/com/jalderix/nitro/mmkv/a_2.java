// Stand-in for the MMKV package's native library loader (shortened name): there is no native code here.
package com.jalderix.nitro.mmkv;

public final class a_2 {
    private a_2() {}

    /** Loads the native library: nothing to load here. */
    public static void c() {
    }
}
