/*
 * Base for the clickable text columns of the instance table. A click on any cell opens the place
 * for that row's report instance. Cells get a shared style set, and a gray variant is used for
 * rows that carry an error message. Styles and the place controller arrive by injection after
 * construction.
 */
package ru.weldalix.reports.client.dynaform.template.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportsResources;
import ru.weldalix.reports.client.dynaform.report.instance.ReportInstancePlace;

public abstract class ReportInstanceColumn extends ClickableTextColumn<DtObject>
{
	public ReportInstanceColumn(WidgetResources resources, String debugId)
	{
		// The pointer cursor style marks the cell as clickable; debugId is passed through to the
		// base column.
		super(resources.additional().cursorPointer(), debugId);
		setFieldUpdater(new FieldUpdater<DtObject, String>()
		{
			@Override
			public void update(int index, DtObject report, String value)
			{
				// The whole row object goes into the new place; the row index and the shown value
				// are ignored.
				placeController.goTo(new ReportInstancePlace(report));
			}
		});
	}

	/**
	 * Method injection runs after the constructor, so styles stay null until the injector calls
	 * this.
	 */
	@Inject
	protected void setStyles(WidgetResources resources, ReportsResources reports)
	{
		reports.reports().ensureInjected();
		styles = resources.additional().pageZaprosSimpleTableCell() + " "
				+ resources.additional().pageZaprosSimpleTableTitleCell();
		// The error variant is the plain style set plus the reports gray color.
		stylesError = styles + " " + reports.reports().grayColor();
	}

	@Override
	public String getCellStyleNames(Cell.Context context, DtObject dto)
	{
		// Rows with no error message get the plain styles; any non-empty message turns the row
		// gray in every column built on this class.
		return StringUtilities.isEmpty((String)dto.get("errorMessage")) ? styles : stylesError;
	}

	@Inject
	private PlaceController placeController;

	private String styles;
	private String stylesError;
}
