// Stand-in for the collections library's immutable list (shortened name): a list of one.
package e8;

import java.util.Collections;
import java.util.List;

public final class x_2 {
    private x_2() {}

    /** An unmodifiable list holding only {@code element}. */
    public static <E> List<E> J(E element) {
        return Collections.singletonList(element);
    }
}
