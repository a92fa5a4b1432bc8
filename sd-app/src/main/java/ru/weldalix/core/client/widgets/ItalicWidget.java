/*
 * Wraps an <i> element holding plain text and attaches click handlers to it through addDomHandler.
 * A boolean flag, set by setEnabled, makes onBrowserEvent drop click events before they reach
 * those handlers.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Widget;

/**
 * Виджет на основе элемента &lt;i&gt;; в выключенном состоянии не обрабатывает клики.
 */
public class ItalicWidget extends Widget implements HasClickHandlers,HasEnabled
{
    boolean enabled = true;
    
    public ItalicWidget(String text)
    {
        setElement(DOM.createElement("i"));
        DOM.setInnerText(getElement(), text);
    }
    
    @Override
    public HandlerRegistration addClickHandler(ClickHandler handler)
    {
        return addDomHandler(handler, ClickEvent.getType());
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void onBrowserEvent(Event event)
    {
        // Only clicks are swallowed while the widget is disabled. Other browser events still reach
        // super, and the flag does not change the element's appearance.
        if ("click".equals(event.getType()) && !enabled)
        {
            return;
        }
        super.onBrowserEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
