/*
 * Gin module for the catalog item view: it installs the implementation and form submodules and
 * declares the factory contract that CatalogItemPresenter uses to build a context and its two
 * sub-presenters.
 */
package ru.weldalix.metainfoadmin.client.catalog.item;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.name.Named;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormsGinModule;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.CatalogItemImplementationGinModule;

/**
 * Инициализация инжектии для представления элемента справочника
 */
public class CatalogItemsGinModule extends AbstractGinModule
{
	public static final String CATALOG_ITEM_INFO_PRESENTER = "catalogItemInfoPresenter";
	public static final String CATALOG_ITEM_CONTENT_PRESENTER = "catalogItemContentPresenter";

	@Override
	protected void configure()
	{
		install(new CatalogItemImplementationGinModule());
		install(new CatalogItemFormsGinModule());
	}

	public static interface CatalogItemSubPresenterFactory<C extends CatalogItemContext>
	{
		@Named(CATALOG_ITEM_INFO_PRESENTER)
		Presenter createInfoPresenter(C context);

		@Named(CATALOG_ITEM_CONTENT_PRESENTER)
		Presenter createContentPresenter(C context);

		C createContext(Catalog catalog, DtObject catalogItem, Display parentDisplay,
									EventBus localEventBus);
	}
}
