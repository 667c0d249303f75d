package app.datasource;

import Bd.n_2;
import Kb.d_2;
import sync.models.IHRFeatureFlagStatus;

import java.util.List;

public interface DataSource {
    List findDataSources(IHRFeatureFlagStatus ihrFeatureFlagStatus, String key);

    Object aggregateRecords(n_2 startDate, n_2 endDate, List types, List aggregations, d_2 continuation) throws Exception;

    /**
     * DataSourceManager2 compares this name with the requested one to pick a source.
     */
    String getName();

    Object getRequiredPermissions(d_2 continuation);

    Object readRecords(n_2 startDate, n_2 endDate, d_2 continuation) throws Exception;
}
