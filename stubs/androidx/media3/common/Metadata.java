// Stand-in for the media library's metadata: an ordered list of metadata entries.
package androidx.media3.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Metadata {
    public final List<Object> entries;

    public Metadata(List<?> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<Object>(entries));
    }

    /** The number of entries. */
    public int length() {
        return entries.size();
    }

    /** These entries followed by {@code other}'s; this when {@code other} is null. */
    public Metadata copyWithAppendedEntriesFrom(Metadata other) {
        if (other == null) {
            return this;
        }
        List<Object> all = new ArrayList<>(entries);
        all.addAll(other.entries);
        return new Metadata(all);
    }
}
