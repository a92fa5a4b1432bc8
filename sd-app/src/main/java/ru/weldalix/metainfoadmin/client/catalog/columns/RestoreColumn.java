/*
 * Restore icon column, enabled only when the row's removed flag is Boolean.TRUE and its parent is
 * not removed.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import ru.weldalix.core.shared.dto.DtObject;

public class RestoreColumn extends AbstractCatalogImageColumn
{
    public RestoreColumn()
    {
        super("restore");
    }

    @Override
    protected boolean isEnabled(int index, DtObject dto)
    {
        return super.isEnabled(index, dto) && Boolean.TRUE.equals(dto.getProperty("removed"))
                && !hasRemovedParent(dto);
    }
}
