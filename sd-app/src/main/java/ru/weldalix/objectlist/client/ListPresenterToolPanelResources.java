/*
 * A GWT client bundle that supplies the list tool panel style from ListPresenterToolPanel.css.
 * listToolPanel returns the class name generated for that CSS class.
 */
package ru.weldalix.objectlist.client;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * Ресурсы панели инструментов списка.
 */
public interface ListPresenterToolPanelResources extends ClientBundle
{
    /**
     * Стили панели инструментов списка
     */
    interface ToolPanelStyle extends CssResource
    {
        String listToolPanel();
    }

    @Source("ListPresenterToolPanel.css")
    ToolPanelStyle style();
}
