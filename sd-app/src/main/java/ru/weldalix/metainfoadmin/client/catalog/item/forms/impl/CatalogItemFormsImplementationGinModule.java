/*
 * Gathers the per-kind catalog item form modules into a single GIN module. Installing it installs
 * the category, closure code, default, folder, impact, priority, service time, time zone, urgency
 * and value map item-form modules. configure creates a new instance of each of these through its
 * no-argument constructor.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.category.CategoryItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.closurecode.ClosureCodeItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.impact.ImpactItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.priority.PriorityItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.servicetime.ServiceTimeItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone.TimeZoneItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.urgency.UrgencyItemFormGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.ValueMapItemFormGinModule;

public class CatalogItemFormsImplementationGinModule
	extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		// A form module left out of this list adds no bindings through this module. Because Guice
		// rejects a key that is bound twice, no two of these modules may bind the same key.
		install(new CategoryItemFormGinModule());
		install(new ClosureCodeItemFormGinModule());
		install(new DefaultItemFormGinModule());
		install(new FolderItemFormGinModule());
		install(new ImpactItemFormGinModule());
		install(new PriorityItemFormGinModule());
		install(new ServiceTimeItemFormGinModule());
		install(new TimeZoneItemFormGinModule());
		install(new UrgencyItemFormGinModule());
		install(new ValueMapItemFormGinModule());
	}
}
