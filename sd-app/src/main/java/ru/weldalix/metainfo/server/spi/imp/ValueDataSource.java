/*
 * Configuration for a data source that carries one ObjectGroup; ValueDataSourceProvider reads the
 * objects of that group as the rows to import.
 */
package ru.weldalix.metainfo.server.spi.imp;

import ru.weldalix.advimport.shared.config.datasource.AbstractDataSource;
import ru.weldalix.metainfo.server.spi.store.ObjectGroup;

public class ValueDataSource extends AbstractDataSource
{
    private final ObjectGroup objectGroup;

    public ValueDataSource(ObjectGroup objectGroup)
    {
        this.objectGroup = objectGroup;
    }

    public ObjectGroup getObjectGroup()
    {
        return objectGroup;
    }
}
