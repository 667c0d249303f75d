package app.datasource;

import C3.j_2;
import C3.q_2;
import co.touchlab.kermit.Severity;

import Tb.r_2;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class DataSourceManager2 implements DataSourceProvider {
    private final List availableDataSources;
    private final j_2 logger;

    public DataSourceManager2(List availableDataSource, j_2 logger) {
        r_2.g(availableDataSource, "availableDataSource");
        r_2.g(logger, "logger");
        this.availableDataSources = availableDataSource;
        this.logger = logger;
    }

    @Override
    public DataSource getDataSource(String dataSource) {
        r_2.g(dataSource, "dataSource");
        try {
            // An empty list returns null without logging. A non-empty list with no match throws
            // below and the miss is logged.
            if (!this.availableDataSources.isEmpty()) {
                Iterator it = this.availableDataSources.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    // The first source with a matching name wins, so a later source with the same
                    // name is never returned.
                    if (r_2.c(((DataSource) next).getName(), dataSource)) {
                        return (DataSource) next;
                    }
                }
                // Thrown only to reach the catch block, which turns an unknown name into a null
                // result.
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            return null;
        } catch (NoSuchElementException e) {
            j_2 logger = this.logger;
            String tag = logger.c();
            Severity logLevel = q_2.Info;
            // The message is written only when this comparison with Info passes. Null is returned
            // in both branches.
            if (logger.a().a().compareTo(logLevel) <= 0) {
                logger.b(logLevel, tag, null, "DataSourceManager: Invalid data source: " + dataSource);
                return null;
            }
            return null;
        }
    }
}
