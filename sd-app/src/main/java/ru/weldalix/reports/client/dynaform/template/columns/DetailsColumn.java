/*
 * Table column that shows a short status for a report instance: an error label, a "building in
 * progress" label, or nothing. Its header is empty, and the row's error message serves as its
 * per-row title.
 */
package ru.weldalix.reports.client.dynaform.template.columns;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportsMessages;

public class DetailsColumn extends ReportInstanceColumn implements ITitled
{
	@Inject
	public DetailsColumn(WidgetResources resources)
	{
		super(resources, "details");
	}

	@Override
	public String getTitle()
	{
		// The column has no header text.
		return "";
	}

	@Override
	public String getValue(DtObject dto)
	{
		return getDetails(dto);
	}

	@Override
	protected String getTitle(DtObject dto)
	{
		// A row without an error message yields null here.
		return (String)dto.get("errorMessage");
	}

	private String getDetails(DtObject dto)
	{
		// The error check comes first, so an instance with an error message shows the error label
		// even when its in-progress flag is set.
		if (dto.get("errorMessage") != null)
		{
			return reportMessages.error();
		}
		if (Boolean.TRUE.equals(dto.get("inProgress")))
		{
			return reportMessages.buildingInProgress();
		}
		return "";
	}

	@Inject
	private ReportsMessages reportMessages;

}
