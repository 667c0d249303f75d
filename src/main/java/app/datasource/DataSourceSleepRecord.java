/*
 * Immutable sleep entry holding a start and end date-time with a text value rather than a number;
 * equality, hashing and text form cover all three fields.
 */
package app.datasource;

import kotlinx.datetime.LocalDateTime;

import kotlin.jvm.internal.Intrinsics;

public final class DataSourceSleepRecord {
    private final LocalDateTime endDate;
    private final LocalDateTime startDate;
    private final String value;

    /**
     * All three arguments are checked for null before assignment, so hashCode can call hashCode on
     * each field without a guard.
     */
    public DataSourceSleepRecord(LocalDateTime startDate, LocalDateTime endDate, String value) {
        Intrinsics.checkNotNullParameter(startDate, "startDate");
        Intrinsics.checkNotNullParameter(endDate, "endDate");
        Intrinsics.checkNotNullParameter(value, "value");
        this.startDate = startDate;
        this.endDate = endDate;
        this.value = value;
    }

    public final LocalDateTime getEndDate() {
        return this.endDate;
    }

    public final LocalDateTime getStartDate() {
        return this.startDate;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DataSourceSleepRecord)) return false;
        DataSourceSleepRecord that = (DataSourceSleepRecord) other;
        // Fields are compared in the order start, end, value, returning at the first difference;
        // the value string is compared with equals, so letter case matters.
        if (!Intrinsics.areEqual(this.startDate, that.startDate)) return false;
        if (!Intrinsics.areEqual(this.endDate, that.endDate)) return false;
        return Intrinsics.areEqual(this.value, that.value);
    }

    @Override
    public int hashCode() {
        return (this.startDate.hashCode() * 31 + this.endDate.hashCode()) * 31 + this.value.hashCode();
    }

    @Override
    public String toString() {
        return "DataSourceSleepRecord(startDate=" + this.startDate + ", endDate=" + this.endDate + ", value=" + this.value + ")";
    }
}
