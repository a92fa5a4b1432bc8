/*
 * Event filter tool made of a single check box. The box serves as the composite's widget, the
 * filter value, the holder of the label text and the drag-and-drop source.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.event.dom.client.HasAllDragAndDropHandlers;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasValue;

import ru.weldalix.core.client.content.toolbar.DraggableToolDisplay;

/**
 * Реализация {@link EventFilterToolDisplay}
 */
public class EventFilterToolDisplayImpl extends Composite implements EventFilterToolDisplay, DraggableToolDisplay
{
    private final CheckBox status = new CheckBox();

    public EventFilterToolDisplayImpl()
    {
        initWidget(status);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public HasAllDragAndDropHandlers getDndHandler()
    {
        return status;
    }

    @Override
    public HasValue<Boolean> getStatus()
    {
        return status;
    }

    @Override
    public String getText()
    {
        return status.getText();
    }

    @Override
    public void setDraggable()
    {
        // Marks the root element as draggable through the HTML draggable attribute.
        getElement().setDraggable("true");
    }

    @Override
    public void setText(String text)
    {
        status.setText(text);
    }

    @Override
    public void startProcessing()
    {
        // While processing, the check box is disabled, so the filter cannot be toggled until
        // stopProcessing enables it again.
        status.setEnabled(false);
    }

    @Override
    public void stopProcessing()
    {
        status.setEnabled(true);
    }
}
