/*
 * Exposes seven CSS classes of the list search stylesheet via GWT CssResource; each @ClassName
 * binds its method to the stylesheet class of that name and returns its runtime name.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.resources.client.CssResource;

public interface ListSearchCss extends CssResource
{
    @ClassName("container")
    String container();

    @ClassName("element")
    String element();

    @ClassName("link")
    String link();

    @ClassName("linkInline")
    String linkInline();

    @ClassName("searchBlock")
    String searchBlock();

    @ClassName("title")
    String title();

    @ClassName("value")
    String value();
}
