/*
 * Delete icon column; it adds no condition to the base rule, which disables system rows.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import ru.weldalix.core.shared.dto.DtObject;

public class DeleteColumn extends AbstractCatalogImageColumn
{
    public DeleteColumn()
    {
        super("delete");
    }

    @Override
    protected boolean isEnabled(int index, DtObject dto)
    {
        return super.isEnabled(index, dto);
    }
}
