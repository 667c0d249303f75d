// Stand-in for the media library's metadata (shortened name): an ordered list of metadata entries.
package H1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class x_2 {
    public final List<Object> entries;

    public x_2(List<?> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<Object>(entries));
    }

    /** The number of entries. */
    public int e() {
        return entries.size();
    }

    /** These entries followed by {@code other}'s; this when {@code other} is null. */
    public x_2 b(x_2 other) {
        if (other == null) {
            return this;
        }
        List<Object> all = new ArrayList<>(entries);
        all.addAll(other.entries);
        return new x_2(all);
    }
}
