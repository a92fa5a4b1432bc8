/*
 * Presents the report list as a content display holding a single injected cell table of report
 * templates, with the injected row styles applied to it. The presenter reaches that table through
 * getTable to add columns and attach the data provider.
 */
package ru.weldalix.reports.client.dynaform.list;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.inject.Inject;

import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.content.AbstractContentDisplay;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.styles.TableRowStyles;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Предоставляет элементы для создания представления списка отчетов
 *
 */
public class ReportsListDisplayImpl extends AbstractContentDisplay<DynaContext> implements ReportsListDisplay
{
    /**
     * Таблица для отображения списка отчетов
     */
    CellTableWithRowsId<ReportTemplate, HoverCellTableResources> table;

    /**
     * Конструктор по умолчанию
     */
    @Inject
    public ReportsListDisplayImpl(CellTableWithRowsId<ReportTemplate, HoverCellTableResources> table,
            TableRowStyles<ReportTemplate> rowStyles)
    {
        this.table = table;
        // Row styles are set on the injected table before it is added to the display.
        this.table.setRowStyles(rowStyles);
        // The table is registered as a child widget so the display renders it.
        addChildWidget(table);
    }

    @Override
    public CellTable<ReportTemplate> getTable()
    {

        // Returns the same injected instance, so columns and data displays added by the presenter
        // act on the widget shown here.
        return table;
    }

}
