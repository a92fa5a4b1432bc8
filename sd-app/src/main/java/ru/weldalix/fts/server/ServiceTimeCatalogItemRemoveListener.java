/*
 * Before a ServiceTimeCatalogItem is edited, checks whether the edit marks it removed and, if so,
 * passes it to ServiceTimeListenerUtils, which throws to block the removal while any Gantt content
 * on a UI form still refers to the item.
 */
package ru.weldalix.fts.server;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectEditEvent;
import ru.weldalix.core.server.catalog.servicetime.ServiceTimeCatalogItem;

@Component
public class ServiceTimeCatalogItemRemoveListener implements ApplicationListener<BeforeObjectEditEvent<ServiceTimeCatalogItem>>
{
	@Inject
	private ServiceTimeListenerUtils utils;
	@Override
	public void onApplicationEvent(BeforeObjectEditEvent<ServiceTimeCatalogItem> event)
	{
		// The generic type argument is not checked at runtime, so the source is tested before the
		// cast.
		if (!(event.getSource() instanceof ServiceTimeCatalogItem))
		{
			return;
		}
		ServiceTimeCatalogItem catalogItem = (ServiceTimeCatalogItem)event.getSource();
		// A missing property gives null, so both null and false skip the check and only an
		// explicit true runs it.
		Boolean isRemoved = (Boolean)event.getContext().getProperty("removed", null);
		if(isRemoved != null && isRemoved)
		{
			utils.onRemoveAndDeleteEvent(catalogItem, true);
		}
	}
}
