/*
 * Archive icon column, enabled unless the row's removed flag is Boolean.TRUE or its parent is
 * removed; a null flag leaves it enabled.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import ru.weldalix.core.shared.dto.DtObject;

public class RemoveColumn extends AbstractCatalogImageColumn
{
    public RemoveColumn()
    {
        super("remove");
    }

    @Override
    protected boolean isEnabled(int index, DtObject dto)
    {
        return super.isEnabled(index, dto) && !Boolean.TRUE.equals(dto.getProperty("removed"))
                && !hasRemovedParent(dto);
    }
}
