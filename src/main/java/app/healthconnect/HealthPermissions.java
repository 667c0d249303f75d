/*
 * Marker type that adds no members of its own to DataSourceQuery.
 */
package app.healthconnect;

import app.datasource.DataSourceQuery;

public interface HealthPermissions extends DataSourceQuery {
}
