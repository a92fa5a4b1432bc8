/*
 * Renders a separator placed among content as a single focus panel from a UiBinder template. The
 * panel is handed out as the drag-and-drop event source, setDraggable marks the widget's root
 * element as draggable, and destroy detaches the widget from its parent; the processing hooks do
 * nothing.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasAllDragAndDropHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.content.toolbar.display.ToolSeparatorInContentDisplay;

/**
 * Реализация отображения сепаратора панели инструментов в контенте.
 */
public class ToolSeparatorInContentDisplayImpl extends Composite implements ToolSeparatorInContentDisplay
{
    private static ToolSeparatorInContentDisplayImplUiBinder uiBinder =
            GWT.create(ToolSeparatorInContentDisplayImplUiBinder.class);

    /**
     * Основная ручка съемного инструмента, к которой крепится панелька.
     */
    @UiField
    FocusPanel panel;

    /**
     * Конструктор.
     */
    public ToolSeparatorInContentDisplayImpl()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public HasAllDragAndDropHandlers getDndHandler()
    {
        // Drag-and-drop listeners attach to this panel rather than to the composite itself.
        return panel;
    }

    @Override
    public void setDraggable()
    {
        // Sets the HTML draggable attribute on the root element; until it is set, the browser does
        // not start a drag from it.
        getElement().setDraggable("true");
    }

    @Override
    public void startProcessing()
    {

    }

    @Override
    public void stopProcessing()
    {

    }

    interface ToolSeparatorInContentDisplayImplUiBinder
            extends UiBinder<FocusPanel, ToolSeparatorInContentDisplayImpl>
    {
    }
}
