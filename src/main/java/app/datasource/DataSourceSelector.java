/*
 * Looks up a data source by exact name in the list given at construction and returns the first
 * match. It returns null when the list is empty or nothing matches, and logs a miss in a non-empty
 * list at Info level.
 */
package app.datasource;

import co.touchlab.kermit.Logger;
import co.touchlab.kermit.Severity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class DataSourceSelector implements DataSourceProvider {
    private final List availableDataSources;
    private final Logger logger;

    public DataSourceSelector(List availableDataSource, Logger logger) {
        Intrinsics.checkNotNullParameter(availableDataSource, "availableDataSource");
        Intrinsics.checkNotNullParameter(logger, "logger");
        this.availableDataSources = availableDataSource;
        this.logger = logger;
    }

    @Override
    public DataSource getDataSource(String dataSource) {
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        try {
            // An empty list returns null straight away and skips the logging below, so only a miss
            // in a non-empty list is reported.
            if (!this.availableDataSources.isEmpty()) {
                Iterator it = this.availableDataSources.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    // Names are compared with equals; with duplicate names, the earliest entry in
                    // list order wins.
                    if (Intrinsics.areEqual(((DataSource) next).getName(), dataSource)) {
                        return (DataSource) next;
                    }
                }
                // Reaching this point means no name matched; the exception is caught just below
                // and turned into a null result.
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            return null;
        } catch (NoSuchElementException e) {
            Logger logger = this.logger;
            String tag = logger.getTag();
            Severity logLevel = Severity.Info;
            // The message is built and logged only if the logger's minimum severity is Info or
            // lower; either way, the method returns null.
            if (logger.getConfig().getMinSeverity().compareTo(logLevel) <= 0) {
                logger.log(logLevel, tag, null, "DataSourceManager: Invalid data source: " + dataSource);
                return null;
            }
            return null;
        }
    }
}
