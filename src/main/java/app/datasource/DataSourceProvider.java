package app.datasource;

public interface DataSourceProvider {
    /**
     * DataSourceSelector returns null, rather than throwing, when no source matches.
     */
    DataSource getDataSource(String dataSource);
}
