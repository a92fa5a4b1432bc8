/*
 * Exposes one class name, table-elems__td_icons, through the tableElemsTDIcons() accessor.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

public interface RootCss extends CssResource
{
    @ClassName("table-elems__td_icons")
    String tableElemsTDIcons();
}
