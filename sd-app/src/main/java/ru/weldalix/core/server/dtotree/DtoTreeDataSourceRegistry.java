/*
 * Contract for picking the tree data source that serves a given service context.
 */
package ru.weldalix.core.server.dtotree;

import ru.weldalix.core.server.dtotree.datasource.DtoTreeDataSource;

public interface DtoTreeDataSourceRegistry{
    DtoTreeDataSource getDataSource(DtoTreeServiceContext context);
}
