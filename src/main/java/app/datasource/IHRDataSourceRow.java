/*
 * Immutable pairing of a date with a list of doubles, with equality and hashing over both.
 */
package app.datasource;

import kotlinx.datetime.LocalDate;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class IHRDataSourceRow {
    private final LocalDate date;
    private final List value;

    /**
     * Only the date is checked; the list may be null and is stored by reference, so later changes
     * to the caller's list show through getValue and alter equals and hashCode.
     */
    public IHRDataSourceRow(LocalDate date, List<Double> value) {
        Intrinsics.checkNotNullParameter(date, "date");
        this.date = date;
        this.value = value;
    }

    public final LocalDate getDate() {
        return this.date;
    }

    public final List getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IHRDataSourceRow)) {
            return false;
        }
        IHRDataSourceRow other = (IHRDataSourceRow) obj;
        return Intrinsics.areEqual(this.date, other.date) && Intrinsics.areEqual(this.value, other.value);
    }

    @Override
    public int hashCode() {
        int hashCode = this.date.hashCode() * 31;
        // A null list adds 0, while an empty list's hashCode is 1, so null and empty lists differ
        // both in hash and in equals.
        return hashCode + (this.value == null ? 0 : this.value.hashCode());
    }

    @Override
    public String toString() {
        return "IHRDataSourceRow(date=" + this.date + ", value=" + this.value + ")";
    }
}
