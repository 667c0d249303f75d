/*
 * Builds read-only lists: Builder collects elements in insertion order, and build() passes a
 * snapshot to the private constructor, which wraps it so iterate() offers no way to change it.
 */
package collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** A list that cannot change once built. */
public final class FrozenList<E> {
    private final List<E> elements;

    private FrozenList(List<E> elements) {
        this.elements = Collections.unmodifiableList(elements);
    }

    public Iterator<E> iterate() {
        return elements.iterator();
    }

    /** Collects elements in order, then freezes them. */
    public static final class Builder<E> {
        private final List<E> elements = new ArrayList<>();

        public Builder<E> add(E element) {
            elements.add(element);
            return this;
        }

        public FrozenList<E> build() {
            // The copy lets the builder keep adding without altering lists it has already built.
            return new FrozenList<>(new ArrayList<>(elements));
        }
    }
}
