/*
 * Edit icon column, enabled only when the row's removed flag is exactly Boolean.FALSE and its
 * parent is not removed; a null flag disables it.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import ru.weldalix.core.shared.dto.DtObject;

public class EditColumn extends AbstractCatalogImageColumn
{
    public EditColumn()
    {
        super("edit");
    }

    @Override
    protected boolean isEnabled(int index, DtObject dto)
    {
        return super.isEnabled(index, dto) && !hasRemovedParent(dto)
                && Boolean.FALSE.equals(dto.getProperty("removed"));
    }
}
