/*
 * Button that swaps the default GWT style for a custom class and wraps every label in two nested
 * divs.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;

public class DesignButton extends Button
{

    public DesignButton()
    {
        super();
        removeStyleName("gwt-Button");
        addStyleName("but_top");
    }

    public DesignButton(String html)
    {
        this();
        setHTML(html);
    }

    public DesignButton(String html, ClickHandler handler)
    {
        this(html);
        addClickHandler(handler);
    }

    @Override
    public void setHTML(String html)
    {
        // The label is concatenated as raw markup, so callers pass HTML; the constructors that
        // take text also go through this wrapper.
        super.setHTML("<div class=\"b_l\"><div class=\"b_r\">" + html + "</div></div>");
    }
}
