package app.datasource;

import Bd.n_2;
import Bd.q_2;
import Kb.d_2;

/**
 * Subclasses implement the five read operations. The final request* methods pass their arguments
 * through unchanged.
 */
public abstract class DataSourceAdapter {
    public abstract Object aggregate(n_2 startDate, n_2 endDate, d_2 continuation);
    public abstract Object aggregateBucketed(n_2 startDate, n_2 endDate, int bucketSize, d_2 continuation);
    public abstract Object readRange(n_2 startDate, n_2 endDate, d_2 continuation);
    /**
     * Takes q_2 bounds, unlike the n_2 bounds of the other four methods.
     */
    public abstract Object readInstantRange(q_2 startDate, q_2 endDate, d_2 continuation);
    public abstract Object readLocalRange(n_2 startDate, n_2 endDate, d_2 continuation);

    /**
     * Final, so these entry points always delegate and cannot be replaced.
     */
    public final Object requestAggregate(n_2 startDate, n_2 endDate, d_2 continuation) {
        return aggregate(startDate, endDate, continuation);
    }

    public final Object requestAggregateBucketed(n_2 startDate, n_2 endDate, int bucketSize, d_2 continuation) {
        return aggregateBucketed(startDate, endDate, bucketSize, continuation);
    }

    public final Object requestRange(n_2 startDate, n_2 endDate, d_2 continuation) {
        return readRange(startDate, endDate, continuation);
    }

    public final Object requestInstantRange(q_2 startDate, q_2 endDate, d_2 continuation) {
        return readInstantRange(startDate, endDate, continuation);
    }

    public final Object requestLocalRange(n_2 startDate, n_2 endDate, d_2 continuation) {
        return readLocalRange(startDate, endDate, continuation);
    }
}
