/*
 * Menu item whose root element is a div rather than a table cell. The div holds a FlowPanel
 * wrapper, and the wrapper's first child is a FocusPanel body. Content set with setWidget goes
 * into the body, and mouse handlers are registered on the body. addToWrapper places extra widgets
 * beside the body. setPanel swaps out the entire contents of the item's element.
 */
package com.google.gwt.user.client.ui;

import com.google.gwt.aria.client.Roles;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.web.bindery.event.shared.HandlerRegistration;

public class NMenuItem extends MenuItem 
{
    private Widget widget;
    private FocusPanel bodyFocusable;
    private FlowPanel wrapper;
    private Widget panel;
    
    public NMenuItem() 
    {
        super(SafeHtmlUtils.EMPTY_SAFE_HTML);
        // The element has to be replaced before setPanel runs, because setPanel appends to
        // whatever getElement returns at that moment.
        reInit();
        
        bodyFocusable = new FocusPanel();
        
        wrapper = new FlowPanel();
        wrapper.add(bodyFocusable);
        setPanel(wrapper);
    }
    
    public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) 
    {
        return bodyFocusable.addMouseOutHandler(handler);
    }
    
    public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) 
    {
        return bodyFocusable.addMouseOverHandler(handler);
    }
    
    public void addToWrapper(Widget widget) 
    {
        wrapper.add(widget);
    }
    
    public Panel getContainerPanel() 
    {
        return bodyFocusable;
    }
    
    public Widget getWidget() 
    {
        return widget;
    }
    
    public FlowPanel getWrapper() 
    {
        return wrapper;
    }
    
    public void removeContainerStyleName(String style) 
    {
        bodyFocusable.removeStyleName(style);
    }
    
    public void removeFromWrapper(Widget widget) 
    {
        wrapper.remove(widget);
    }
    
    public void setContainerStyleName(String style) 
    {
        bodyFocusable.setStyleName(style);
    }
    
    /**
     * Moves newPanel out of any previous parent and detaches the current panel. It then clears the
     * element's markup, appends the new panel and calls onAttach on it directly. The try/finally
     * makes sure the old panel's DOM node and field are cleared even if setParent throws.
     */
    public void setPanel(Widget newPanel) 
    {
        Element element = getElement();
        
        if (newPanel != null) 
        {
           newPanel.removeFromParent();
        }
        
        if (panel != null) 
        {
            try 
            {
              panel.setParent(null);
            } 
            finally 
            {
              element.removeChild(panel.getElement());
              panel = null;
            }
        }
        element.setInnerHTML("");
        panel = newPanel;
        // After setPanel, getWidget returns the panel itself until setWidget replaces it.
        widget = newPanel;
        if (newPanel != null) 
        {
            DOM.appendChild(element, newPanel.getElement());
            newPanel.onAttach();
        }
    }
    
    public void setWidget(Widget newWidget) 
    {
        widget = newWidget;
        bodyFocusable.setWidget(newWidget);
    }
    
    /**
     * Swaps in a fresh div, then restores the style name, a unique id and the ARIA menuitem role
     * on the new element.
     */
    private void reInit() 
    {
        replaceElement(Document.get().createDivElement());
        setStyleName("gwt-MenuItem");
        getElement().setAttribute("id", DOM.createUniqueId());
        Roles.getMenuitemRole().set(getElement());
    }
    
}
