/*
 * Gathers the edit-mode widget bindings by installing four sub-modules: select, responsible,
 * aggregate select and catalog item. GIN calls configure when this module is installed, so
 * anything that installs it gets all four sets of bindings.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.catalog.CatalogItemWidgetGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.EditResponsibleWidgetFactoryGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;

/**
 * Common attribute "edit" presentation context. It contains attribute/presentation specific bindings for supported
 * attribute types.
 */
public class AttributeEditPrsFactoryGinModule extends AbstractGinModule
{
	@Override
	protected void configure()
	{
		install(new PrsFactoryEditSelectGinModule());
		install(new EditResponsibleWidgetFactoryGinModule());
		install(new AggregateSelectWidgetGinModule());
		install(new CatalogItemWidgetGinModule());
	}
}
