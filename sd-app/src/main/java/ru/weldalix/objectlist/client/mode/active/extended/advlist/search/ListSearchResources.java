/*
 * GWT client bundle whose only resource is ListSearch.css, typed as ListSearchCss;
 * SearchParamsPresenter injects its styles into the page when it binds.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

/**
 * Ресурсы блока поиска в списке объектов
 */
@Singleton
public interface ListSearchResources extends ClientBundle
{
    @Source("ListSearch.css")
    ListSearchCss style();
}
