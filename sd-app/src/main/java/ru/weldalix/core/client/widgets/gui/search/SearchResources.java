/*
 * Bundles search.css as a SearchCss resource so that SearchPanel can inject it.
 */
package ru.weldalix.core.client.widgets.gui.search;

import com.google.gwt.resources.client.ClientBundle;

/**
 * Ресурсы SearchPanel
 */
public interface SearchResources extends ClientBundle
{
    @Source("search.css")
    SearchCss css();
}
