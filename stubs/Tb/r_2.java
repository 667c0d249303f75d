// Stand-in under the shortened name of Kotlin's runtime checks: hands on to kotlin.jvm.internal.Intrinsics.
package Tb;

import kotlin.jvm.internal.Intrinsics;

public final class r_2 {
    private r_2() {
    }

    /** checkNotNullParameter */
    public static void g(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** areEqual */
    public static boolean c(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
