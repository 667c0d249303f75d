package app.datasource;

import kotlinx.datetime.LocalDateTime;

import Tb.r_2;

public final class DataSourceSleepRecord {
    private final LocalDateTime endDate;
    private final LocalDateTime startDate;
    private final String value;

    /**
     * None of the three fields may be null, because hashCode calls hashCode on each without a
     * check.
     */
    public DataSourceSleepRecord(LocalDateTime startDate, LocalDateTime endDate, String value) {
        r_2.g(startDate, "startDate");
        r_2.g(endDate, "endDate");
        r_2.g(value, "value");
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
        if (!r_2.c(this.startDate, that.startDate)) return false;
        if (!r_2.c(this.endDate, that.endDate)) return false;
        return r_2.c(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal records hash equally.
        return (this.startDate.hashCode() * 31 + this.endDate.hashCode()) * 31 + this.value.hashCode();
    }

    @Override
    public String toString() {
        return "DataSourceSleepRecord(startDate=" + this.startDate + ", endDate=" + this.endDate + ", value=" + this.value + ")";
    }
}
