/*
 * Client bundle exposing the filter stylesheet from ListFilter.css through the ListFilterCss
 * accessors.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.resources.client.ClientBundle;
import com.google.inject.Singleton;

@Singleton
public interface ListFilterResources extends ClientBundle
{
    @Source("ListFilter.css")
    public ListFilterCss style();
}
