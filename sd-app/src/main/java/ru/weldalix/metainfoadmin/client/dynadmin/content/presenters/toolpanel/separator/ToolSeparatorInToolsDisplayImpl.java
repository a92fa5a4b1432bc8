/*
 * Renders a separator in the tool set as a focus panel labelled with the localized separator text.
 * It offers the same drag-and-drop surface as the in-content display: the panel receives drag
 * events, setDraggable marks the root element draggable, and destroy removes the widget from its
 * parent.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasAllDragAndDropHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.EditableToolPanelMessages;

/**
 * Реализация отображения сепаратора панели инструментов в наборе инструментов.
 */
public class ToolSeparatorInToolsDisplayImpl extends Composite implements ToolSeparatorInToolsDisplay
{
    private static ToolSeparatorInToolsDisplayImplUiBinder uiBinder =
            GWT.create(ToolSeparatorInToolsDisplayImplUiBinder.class);

    /**
     * Основная ручка съемного инструмента, к которой крепится панелька.
     */
    @UiField
    FocusPanel panel;

    /**
     * Конструктор.
     */
    @Inject
    public ToolSeparatorInToolsDisplayImpl(EditableToolPanelMessages messages)
    {
        initWidget(uiBinder.createAndBindUi(this));
        // Replaces whatever the template put inside the panel with the label as plain text.
        panel.getElement().setInnerText(messages.separator());
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public HasAllDragAndDropHandlers getDndHandler()
    {
        return panel;
    }

    @Override
    public void setDraggable()
    {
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

    /**
     * The template's root must be a FocusPanel to match this binder type.
     */
    public interface ToolSeparatorInToolsDisplayImplUiBinder
            extends UiBinder<FocusPanel, ToolSeparatorInToolsDisplayImpl>
    {
    }
}
