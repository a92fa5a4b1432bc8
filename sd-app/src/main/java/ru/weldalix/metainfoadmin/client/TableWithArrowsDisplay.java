/*
 * A TableDisplayImpl variant for rows that implement HasCode. It renders with the arrow cell-table
 * styles and uses a table builder that keys rows through HasCode.PROVIDES_KEY. The table is
 * created by the superclass from these resources, and the builder is swapped right after that.
 */
package ru.weldalix.metainfoadmin.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.WithDebugIdCellTableBuilder;

import ru.weldalix.core.shared.HasCode;

/**
 * Отображение таблицы со стилями для стрелок
 */
public class TableWithArrowsDisplay<T extends HasCode> extends TableDisplayImpl<T>
{
    static final WithArrowsCellTableResources tableResources = GWT.create(WithArrowsCellTableResources.class);

    public TableWithArrowsDisplay()
    {
        super(tableResources);
        // Raw cast to CellTable so that a table builder can be installed on the table the
        // superclass created.
        CellTable<T> table = (CellTable)getTable();
        table.setTableBuilder(new WithDebugIdCellTableBuilder<T>(table, HasCode.PROVIDES_KEY));
    }

    /**
     * @see TableDisplayImpl.CatalogCellTableResources
     */
    public interface WithArrowsCellTableResources extends CellTable.Resources
    {
        /**
         * Every source is given by its full path, unlike the catalog resources, because the last
         * stylesheet lives in a subpackage.
         */
        @ClientBundle.Source({ "ru/weldalix/core/client/styles/Constants.css", "ru/weldalix/core/client/styles/CommonCellTable.css",
                "ru/weldalix/metainfoadmin/client/AdminCommonCellTable.css",
                "ru/weldalix/metainfoadmin/client/wf/WithArrowsCellTableStyle.css" })
        WithArrowsCellTableStyle cellTableStyle();
    }

    /**
     * Extends the catalog style, so the folder-row, removed-item and centering classes are
     * available here as well.
     */
    public interface WithArrowsCellTableStyle extends CatalogCellTableStyle
    {
        String titleColumn();

        String columnWithLineBreak();

        String header4Crumbs();

        String firstHeader4Crumbs();

        String arrowUpDownHeader4Crumbs();

        String arrowUpDown4Crumbs();

        String arrowUp();

        String arrowDown();

        String widthLimit();
    }
}
