/*
 * Column that shows either archive or restore. Under a removed parent every command is hidden,
 * objectRestore shows only when removed is TRUE and objectRemove only when removed is FALSE, so a
 * null flag hides both.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import ru.weldalix.core.shared.dto.DtObject;

public class RemoveRestoreColumn extends AbstractCatalogImageColumn
{
    public RemoveRestoreColumn()
    {
        super("removeRestore");
    }

    @Override
    protected boolean isVisible(String commandCode, DtObject object)
    {
        if (hasRemovedParent(object))
        {
            return false;
        }
        if ("objectRestore".equals(commandCode))
        {
            return Boolean.TRUE.equals(object.getProperty("removed"));
        }
        if ("objectRemove".equals(commandCode))
        {
            return Boolean.FALSE.equals(object.getProperty("removed"));
        }
        return true;
    }
}
