/*
 * Lays out the report instance table. initTable adds three text columns (title, details and
 * creation date), then four icon columns that run commands on a row: print, XLSX export, PDF
 * export and delete. Each icon column uses a normal icon and a hover icon, has an empty header,
 * and carries a localized title. Every column object except the icon columns is injected, so this
 * class only fixes their order and their commands.
 */
package ru.weldalix.reports.client.dynaform.template.columns;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.columns.MultiImageColumn2;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.dynaform.template.commands.ReportTemplateCommandsGinjector;

public class ReportInstanceColumns
{
	public void initTable(CellTable<DtObject> table, EventBus eventBus)
	{
		// The order of these calls sets the left-to-right column order in the table.
		table.addColumn(titleColumn, titleColumn.getTitle());
		table.addColumn(details, details.getTitle());
		table.addColumn(creationDateColumn, creationDateColumn.getTitle());
		// Icon columns pass an empty header; the localized text is set as the column title inside
		// createImageColumn.
		table.addColumn(createImageColumn("print", resources.printReport(), resources.printReportHover(),
			ginjector.printReportCommand(), cmessages.print()), "");
		table.addColumn(createImageColumn("exportXlsx", resources.exportReportXls(), resources.exportReportXlsHover(),
			ginjector.exportXlsReportCommand(), messages.exportXLSX()), "");
		table.addColumn(createImageColumn("exportPdf", resources.exportReportPdf(), resources.exportReportPdfHover(),
			ginjector.exportPdfReportCommand(), messages.exportPDF()), "");
		// Only the delete command gets the event bus passed in from initTable.
		table.addColumn(createImageColumn("delete", resources.deleteIcon(), resources.deleteIconHover(),
			ginjector.deleteReportCommand().init(eventBus), cmessages.delete()), "");
	}

	private Column<DtObject, ?> createImageColumn(String commandCode, ImageResource icon, ImageResource hoverIcon,
			ClosureCommand<DtObject> command, String title)
	{
		// The cast expects the factory to return a MultiImageColumn2, since setTitle is called on
		// that type.
		MultiImageColumn2<DtObject> column = (MultiImageColumn2<DtObject>)commandColumnFactory.createSingleImageColumn(
			commandCode, icon, hoverIcon, command);
		column.setTitle(title);
		return column;
	}

	@Inject
	private WidgetResources resources;
	@Inject
	private CommonMessages cmessages;
	@Inject
	private ReportsMessages messages;
	@Inject
	private ReportTemplateCommandsGinjector ginjector;
	@Inject
	private TitleColumn titleColumn;
	@Inject
	private DetailsColumn details;
	@Inject
	private CreationDateColumn creationDateColumn;

	@Inject
	private ColumnsGinjector.CommandImageColumnFactory<DtObject> commandColumnFactory;
}
