/*
 * Immutable pair of a calendar date and one double value, with equality and hashing over both
 * fields.
 */
package app.datasource;

import kotlinx.datetime.LocalDate;

import kotlin.jvm.internal.Intrinsics;

public final class DataSourceRow {
    private final LocalDate date;
    private final double value;

    public DataSourceRow(LocalDate date, double value) {
        Intrinsics.checkNotNullParameter(date, "date");
        this.date = date;
        this.value = value;
    }

    public final LocalDate getDate() {
        return this.date;
    }

    public final double getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataSourceRow)) return false;
        DataSourceRow that = (DataSourceRow) o;
        // The date is compared first; the value then uses Double.compare, so two NaN rows with the
        // same date are equal, while 0.0 and -0.0 are not.
        if (!Intrinsics.areEqual(this.date, that.date)) return false;
        return Double.compare(this.value, that.value) == 0;
    }

    @Override
    public int hashCode() {
        return this.date.hashCode() * 31 + Double.hashCode(this.value);
    }

    @Override
    public String toString() {
        return "DataSourceRow(date=" + this.date + ", value=" + this.value + ")";
    }
}
