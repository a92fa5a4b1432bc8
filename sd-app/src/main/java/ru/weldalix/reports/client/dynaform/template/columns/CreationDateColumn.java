/*
 * Table column that shows when a report instance was created, formatted as date and time. The
 * value appears only once the report is built; until then the cell is empty. Clicking it opens the
 * instance, as in the base column.
 */
package ru.weldalix.reports.client.dynaform.template.columns;

import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.client.common.ReportsMessages;

public class CreationDateColumn extends ReportInstanceColumn implements ITitled
{
	@Inject
	public CreationDateColumn(WidgetResources resources)
	{
		super(resources, "creationDate");
	}

	@Override
	public String getTitle()
	{
		return messages.creationDate();
	}

	@Override
	public String getValue(DtObject object)
	{
		// Each row must carry a Boolean under reportBuilded, because the value is unboxed straight
		// into a primitive.
		boolean reportReady = (Boolean)object.get("reportBuilded");
		if (reportReady)
		{
			Date creationDate = (Date)object.get("creationDate");
			return formatters.formatDateTime(creationDate);
		}
		// Instances still being built show an empty cell rather than a date.
		return "";
	}

	@Inject
	private ReportsMessages messages;
	@Inject
	private Formatters formatters;
}
