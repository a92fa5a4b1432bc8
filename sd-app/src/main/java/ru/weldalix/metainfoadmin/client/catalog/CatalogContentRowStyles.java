package ru.weldalix.metainfoadmin.client.catalog;

import com.google.gwt.user.cellview.client.RowStyles;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.TableDisplayImpl;

/**
 * display for correct rendering list of catalog items
 */
@Singleton
public class CatalogContentRowStyles implements RowStyles<DtObject>
{
    @Inject
    private TableDisplayImpl.CatalogCellTableResources catalogCellTableResources;

    @Override
    public String getStyleNames(DtObject row, int rowIndex)
    {
        boolean isFolder = Boolean.TRUE.equals(row.getProperty("folder"));
        // Any non-null removal date marks the row as removed, whatever its value.
        boolean isRemoved = row.getProperty("removalDate") != null;
        // Folder rows always get a style, removed or not. Item rows get a style only when removed,
        // and otherwise use the table's default.
        return isFolder ? getFolderStyleNames(isRemoved) : getItemStyleNames(isRemoved);
    }

    /**
     * @param isRemoved true if the folder is removed
     * @return style names of a folder row
     */
    protected String getFolderStyleNames(boolean isRemoved)
    {
        return isRemoved ? catalogCellTableResources.cellTableStyle().folderRowRemoved()
                : catalogCellTableResources.cellTableStyle().folderRow();
    }

    /**
     * @param isRemoved true if the item is removed
     * @return style names of a removed item row, or null for a regular item
     */
    protected String getItemStyleNames(boolean isRemoved)
    {
        // Returning null leaves the row without an extra style name.
        return isRemoved ? catalogCellTableResources.cellTableStyle().itemRemoved() : null;
    }
}
