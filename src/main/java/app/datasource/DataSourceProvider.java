package app.datasource;

public interface DataSourceProvider {
    /**
     * DataSourceManager2 returns null, rather than throwing, when no source matches.
     */
    DataSource getDataSource(String dataSource);
}
