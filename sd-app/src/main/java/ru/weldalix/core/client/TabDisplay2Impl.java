/*
 * Builds a tab display that behaves exactly like TabDisplayImpl and only adds the level-two tab
 * style when it is constructed.
 */
package ru.weldalix.core.client;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

public class TabDisplay2Impl extends TabDisplayImpl implements TabDisplay2
{
	@Inject
	public TabDisplay2Impl()
	{
		addStyleName(WidgetResources.INSTANCE.tablayoutpanel().level2());
	}
}
