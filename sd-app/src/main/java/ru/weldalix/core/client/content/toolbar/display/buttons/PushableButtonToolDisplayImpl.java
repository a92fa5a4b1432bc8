/*
 * Pushable toolbar button built on PushableButton. Drag-and-drop handlers come from the inherited
 * panel, and setDraggable sets the root element's draggable attribute.
 */
package ru.weldalix.core.client.content.toolbar.display.buttons;

import com.google.gwt.event.dom.client.HasAllDragAndDropHandlers;

import ru.weldalix.core.client.widgets.buttons.PushableButton;

/**
 * Реализация кнопки тулбара.
 */
public class PushableButtonToolDisplayImpl extends PushableButton implements PushableButtonToolDisplay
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
