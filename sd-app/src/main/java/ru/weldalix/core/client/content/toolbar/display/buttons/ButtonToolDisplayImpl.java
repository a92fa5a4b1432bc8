/*
 * Toolbar button built on the shared Button widget. Drag-and-drop handlers come from the inherited
 * panel, and setDraggable sets the root element's draggable attribute.
 */
package ru.weldalix.core.client.content.toolbar.display.buttons;

import com.google.gwt.event.dom.client.HasAllDragAndDropHandlers;

import ru.weldalix.core.client.widgets.buttons.Button;

/**
 * Реализация кнопки тулбара.
 */
public class ButtonToolDisplayImpl extends Button implements ButtonToolDisplay
{
    @Override
    public HasAllDragAndDropHandlers getDndHandler()
    {
        return this.panel;
    }

    @Override
    public void setDraggable()
    {
        this.getElement().setDraggable("true");
    }
}
