/*
 * Immutable bundle of eight maps, one each for steps, manual steps, calories, manual calories,
 * rhr, sleep, pulse and ihr. Only the first six are required; pulse and ihr may be null, and
 * equals, hashCode and toString all allow for that.
 */
package app.datasource;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class DataSourceResult {
    /**
     * The maps are raw-typed and stored by reference without copying, so later changes made
     * through the caller's map show through the getters and shift equals and hashCode.
     */
    private final Map calories;
    private final Map ihr;
    private final Map manualCalories;
    private final Map manualSteps;
    private final Map pulse;
    private final Map rhr;
    private final Map sleep;
    private final Map steps;

    /**
     * Only the first six maps are null-checked, in parameter order; pulse and ihr are accepted as
     * null.
     */
    public DataSourceResult(Map steps, Map manualSteps, Map calories, Map manualCalories, Map rhr, Map sleep, Map pulse, Map ihr) {
        Intrinsics.checkNotNullParameter(steps, "steps");
        Intrinsics.checkNotNullParameter(manualSteps, "manualSteps");
        Intrinsics.checkNotNullParameter(calories, "calories");
        Intrinsics.checkNotNullParameter(manualCalories, "manualCalories");
        Intrinsics.checkNotNullParameter(rhr, "rhr");
        Intrinsics.checkNotNullParameter(sleep, "sleep");
        this.steps = steps;
        this.manualSteps = manualSteps;
        this.calories = calories;
        this.manualCalories = manualCalories;
        this.rhr = rhr;
        this.sleep = sleep;
        // pulse and ihr may be null, so getPulse and getIhr can return null and callers must check
        // before use.
        this.pulse = pulse;
        this.ihr = ihr;
    }

    public final Map getCalories() {
        return this.calories;
    }

    public final Map getIhr() {
        return this.ihr;
    }

    public final Map getManualCalories() {
        return this.manualCalories;
    }

    public final Map getManualSteps() {
        return this.manualSteps;
    }

    public final Map getPulse() {
        return this.pulse;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataSourceResult)) {
            return false;
        }
        DataSourceResult dataSourceResult = (DataSourceResult) obj;
        // Intrinsics.areEqual treats two nulls as equal, which lets the nullable pulse and ihr
        // maps be compared here without a separate guard.
        return Intrinsics.areEqual(this.steps, dataSourceResult.steps) && Intrinsics.areEqual(this.manualSteps, dataSourceResult.manualSteps) && Intrinsics.areEqual(this.calories, dataSourceResult.calories) && Intrinsics.areEqual(this.manualCalories, dataSourceResult.manualCalories) && Intrinsics.areEqual(this.rhr, dataSourceResult.rhr) && Intrinsics.areEqual(this.sleep, dataSourceResult.sleep) && Intrinsics.areEqual(this.pulse, dataSourceResult.pulse) && Intrinsics.areEqual(this.ihr, dataSourceResult.ihr);
    }

    public final Map getRhr() {
        return this.rhr;
    }

    public final Map getSleep() {
        return this.sleep;
    }

    public final Map getSteps() {
        return this.steps;
    }

    @Override
    public int hashCode() {
        int hashCode = ((((((((((this.steps.hashCode() * 31) + this.manualSteps.hashCode()) * 31) + this.calories.hashCode()) * 31) + this.manualCalories.hashCode()) * 31) + this.rhr.hashCode()) * 31) + this.sleep.hashCode()) * 31;
        // A null pulse or ihr adds 0; an empty map's hashCode is also 0, so null and empty collide
        // in the hash even though equals tells them apart.
        int hashCode2 = (hashCode + (this.pulse == null ? 0 : this.pulse.hashCode())) * 31;
        return hashCode2 + (this.ihr != null ? this.ihr.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DataSourceResult(steps=" + this.steps + ", manualSteps=" + this.manualSteps + ", calories=" + this.calories + ", manualCalories=" + this.manualCalories + ", rhr=" + this.rhr + ", sleep=" + this.sleep + ", pulse=" + this.pulse + ", ihr=" + this.ihr + ")";
    }
}
