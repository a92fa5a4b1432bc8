/*
 * Copy icon column, disabled for folders as well as for system rows.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import ru.weldalix.core.shared.dto.DtObject;

public class CopyColumn extends AbstractCatalogImageColumn
{
    public CopyColumn()
    {
        super("copy");
    }

    @Override
    protected boolean isEnabled(int index, DtObject dto)
    {
        return super.isEnabled(index, dto) && !Boolean.TRUE.equals(dto.getProperty("folder"));
    }
}
