/*
 * Builds a catalog's context, then the content and info presenters sharing it; CatalogPresenter
 * picks one by catalog code.
 */
package ru.weldalix.metainfoadmin.client.catalog;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public interface CatalogSubPresenterFactory<C extends CatalogContext>
{
  CatalogContentPresenter<C> createContentPresenter(C context);
  
  C createContext(Catalog catalog, EventBus eventBus, MetaClass catalogNs);
  
  CatalogInfoPresenter<C> createInfoPresenter(C context);
}
