/*
 * Singleton factory for a reverse-timer overdue field: a single-select string list, without
 * search, filled with the deadline statuses from the timer constants.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.inject.Provider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.timer.TimerConstants;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;

/**
 * Reverse timer overdue element
 */
@Singleton
public class AttributeBackTimerExceedWidgetFactoryImpl
        extends
        AttributeWidgetFactoryEditImpl<String, AttributePrsGinModule.BackTimerYesNoEdit>
{
	@Inject
	TimerConstants timerConstants;
	@Inject
	CommonMessages messages;
	@Inject
    Provider<StringSingleSelectList<NoSearch>> provider;

	@Override
	public HasValueOrThrow<String> create(PresentationContext context)
	{
		StringSingleSelectList<NoSearch> widget = provider.get();
        widget.bind();
		// No empty entry is offered, so the list holds only the statuses added below.
		widget.setHasEmptyOption(false);
		for (Map.Entry<String,String> entry : timerConstants.deadLineStatuses().entrySet())
		{
			// Each map value is shown as the item title and its key is stored as the item code;
			// items appear in the map's iteration order.
			widget.addItem(entry.getValue(), entry.getKey());
		}
		return widget;
	}
}
