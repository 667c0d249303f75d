package app.datasource;

import Kb.d_2;

import java.util.List;

/**
 * Both methods return Object and take a continuation as the last argument.
 */
public interface DataSourceQuery {

    Object getAvailableDataSources(d_2 continuation);

    Object readRecordsFromSources(List sources, d_2 continuation) throws Exception;
}
