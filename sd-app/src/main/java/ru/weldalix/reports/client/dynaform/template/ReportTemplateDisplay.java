/*
 * Contract for the view that lists the instances of a single report template, exposing the
 * instance table and the button toolbar on top of a titled tab display.
 */
package ru.weldalix.reports.client.dynaform.template;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Displays a list of instances for an individual report template
 */
@ImplementedBy(ReportTemplateDisplayImpl.class)
public interface ReportTemplateDisplay extends TitledTabDisplay
{
	/**
	 * Rows are report instances held as DtObject values.
	 */
	CellTable<DtObject> getTable();

	ButtonToolBarDisplay getToolbar();

}
