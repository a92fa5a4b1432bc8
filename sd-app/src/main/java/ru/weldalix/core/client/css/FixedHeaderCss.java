/*
 * Returns header class names plus two numeric stylesheet constants.
 */
package ru.weldalix.core.client.css;

import com.google.gwt.resources.client.CssResource;

public interface FixedHeaderCss extends CssResource
{
    String fixedInnerHeader();

    String fakeFixedInnerHeader();

    String navPanelHidden();

    String headerFoldedIndicator();

    String headerNotFoldedIndicator();

    int mainHeaderHeight();
    
    int halfMainHeaderHeight();
}
