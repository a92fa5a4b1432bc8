/*
 * Renders one save-format entry as a span holding the entry's string with the report-save CSS
 * class. The resources are field-injected, so they must be set before render runs.
 */
package ru.weldalix.reports.client.dynaform.report.save;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.reports.client.common.ReportsResources;

/**
 * Ячейка выбора формата сохранения отчета на праве клика по специальной иконке
 *
 */
public class SaveReportPopupListSelectCellImpl extends AbstractCell<String> implements SaveReportPopupListSelectCell

{
	public SaveReportPopupListSelectCellImpl()
	{
		super();
	}

	private static CommonHtmlTemplates.Templates templates = GWT.create(CommonHtmlTemplates.Templates.class);

	@Inject ReportsResources resources;

	@Override
	public void render(Cell.Context context, String value, SafeHtmlBuilder sb)
	{
		// Ensures the report stylesheet is injected before its class name goes into the markup;
		// this call is made again on every render.
		resources.reports().ensureInjected();
		sb.append(templates.cssClassSpan(value, resources.reports().reportSaveCell()));
	}
}
