/*
 * Bundles extendedSearch.css as an ExtendedSearchCss resource for the extended search widgets.
 */
package ru.weldalix.fts.client.extended;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

@Singleton
public interface ExtendedSearchResources extends ClientBundle
{
    @Source("extendedSearch.css")
    ExtendedSearchCss extendedSearchCss();
}
