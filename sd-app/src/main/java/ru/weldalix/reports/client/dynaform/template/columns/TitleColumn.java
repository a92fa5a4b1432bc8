/*
 * Table column that shows the report instance's title. It opens the instance on click, like the
 * other instance columns.
 */
package ru.weldalix.reports.client.dynaform.template.columns;

import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;

public class TitleColumn extends ReportInstanceColumn implements ITitled
{
	@Inject
	public TitleColumn(WidgetResources resources)
	{
		super(resources, "title");
	}

	@Override
	public String getTitle()
	{
		return messages.title();
	}

	@Override
	public String getValue(DtObject dto)
	{
		// Shows the instance's own title as it is; the header text comes from the common messages.
		return dto.getTitle();
	}

	@Inject
	private CommonMessages messages;
}
