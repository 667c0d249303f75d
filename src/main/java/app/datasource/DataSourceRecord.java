/*
 * Immutable value holding one double measured over a start-to-end date-time span, plus a flag
 * marking manually entered values; equality, hashing and text form cover all four fields.
 */
package app.datasource;

import kotlinx.datetime.LocalDateTime;

import kotlin.jvm.internal.Intrinsics;

public final class DataSourceRecord {
    private final LocalDateTime endDate;
    private final boolean isManualValue;
    private final LocalDateTime startDate;
    private final double value;

    /**
     * Both dates are checked for null before any field is set; value and the flag are primitives,
     * so any double, NaN included, is stored as given.
     */
    public DataSourceRecord(LocalDateTime startDate, LocalDateTime endDate, double value, boolean isManualValue) {
        Intrinsics.checkNotNullParameter(startDate, "startDate");
        Intrinsics.checkNotNullParameter(endDate, "endDate");
        this.startDate = startDate;
        this.endDate = endDate;
        this.value = value;
        this.isManualValue = isManualValue;
    }

    public final LocalDateTime getEndDate() {
        return this.endDate;
    }

    public final LocalDateTime getStartDate() {
        return this.startDate;
    }

    public final double getValue() {
        return this.value;
    }

    public final boolean isManualValue() {
        return this.isManualValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataSourceRecord)) {
            return false;
        }
        DataSourceRecord dataSourceRecord = (DataSourceRecord) obj;
        // Values are compared with Double.compare, so two NaN values count as equal while 0.0 and
        // -0.0 do not, which matches Double.hashCode in hashCode.
        return Intrinsics.areEqual(this.startDate, dataSourceRecord.startDate) && Intrinsics.areEqual(this.endDate, dataSourceRecord.endDate) && Double.compare(this.value, dataSourceRecord.value) == 0 && this.isManualValue == dataSourceRecord.isManualValue;
    }

    @Override
    public int hashCode() {
        // Expands to ((s*31 + e)*31 + v)*31 + b, where s, e, v and b are the field hashes; int
        // overflow simply wraps.
        int hashCode = ((this.startDate.hashCode() * 31) + this.endDate.hashCode()) * 31;
        return ((hashCode + Double.hashCode(this.value)) * 31) + Boolean.hashCode(this.isManualValue);
    }

    @Override
    public String toString() {
        return "DataSourceRecord(startDate=" + this.startDate + ", endDate=" + this.endDate + ", value=" + this.value + ", isManualValue=" + this.isManualValue + ")";
    }
}
