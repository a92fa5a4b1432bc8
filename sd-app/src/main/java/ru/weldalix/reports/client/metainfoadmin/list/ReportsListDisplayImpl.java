/*
 * Shows report templates in a table inside a draggable admin content panel. The table comes from
 * injection, gets its row styles, and is added as the panel's child widget. The presenter then
 * reaches the same table through getTable to add columns and attach a data provider.
 */
package ru.weldalix.reports.client.metainfoadmin.list;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.inject.Inject;

import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.styles.TableRowStyles;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfoadmin.client.common.content.ActionContentPanelDisplayFactory;
import ru.weldalix.metainfoadmin.client.common.content.DraggableContentDisplay;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Панель для отображения таблицы отчетов
 */
public class ReportsListDisplayImpl extends DraggableContentDisplay implements ReportsListDisplay
{
	CellTableWithRowsId<ReportTemplate, HoverCellTableResources> table;

	@Inject
	public ReportsListDisplayImpl(CellTableWithRowsId<ReportTemplate, HoverCellTableResources> table, TableRowStyles<ReportTemplate> rowStyles,
	        ActionContentPanelDisplayFactory displayFactory)
	{      
	    super(displayFactory);
		this.table = table;
		// Row styles must be set on the table, because the injected table arrives without them.
		table.setRowStyles(rowStyles);
		addChildWidget(table);
		// Assigns the debug id to the whole panel, after the table has been added to it.
		DebugIdBuilder.ensureDebugId(asWidget());
	}

	@Override
    public CellTable<ReportTemplate> getTable()
    {
        return table;
    }
}
