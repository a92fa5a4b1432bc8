/*
 * CSS resource exposing the class name for the horizontal from-to date layout.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

public interface DateIntervalTwoBoxesCss extends CssResource
{
    @ClassName("horizontalFromToDate")
    String horizontalFromToDate();
}
