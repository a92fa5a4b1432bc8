/*
 * A GWT Composite that wraps a single UiBinder-built FocusPanel and acts as the container view for
 * the editable tool panel. The presenter puts either the view-mode or the edit-mode display into
 * this panel and swaps them by calling remove and then add. Refresh passes through to whichever
 * child is a container display.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.AbstractContainerContentDisplay;
import ru.weldalix.core.client.mvp.Display;

/**
 * Имплементация главной вьюхи.
 */
public class EditableToolPanelDisplayImpl extends Composite implements EditableToolPanelDisplay
{
    /**
     * Интерфейс UiBinder'а
     */
    public static interface EditableToolPanelDisplayImplUiBinder
            extends
                UiBinder<FocusPanel, EditableToolPanelDisplayImpl>
    {
    }

    /**
     * Поле UiBinder'а
     */
    private static final EditableToolPanelDisplayImplUiBinder uiBinder = GWT
            .create(EditableToolPanelDisplayImplUiBinder.class);

    /**
     * Главная панель, хранящая в себе собственно переключаемые вьюшки
     */
    @UiField
    FocusPanel panel;

    /**
     * Конструктор.
     */
    @Inject
    public EditableToolPanelDisplayImpl()
    {
        // createAndBindUi fills the panel field and returns the root, and initWidget must run here
        // in the constructor before the Composite can be used as a widget.
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public void add(Display toolBar)
    {
        // FocusPanel holds at most one widget, so the display that is already shown has to be
        // removed before another is added.
        panel.add(toolBar);
    }

    @Override
    public void clear()
    {
        panel.clear();
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public FocusPanel getPanel()
    {
        return panel;
    }

    @Override
    public void refresh()
    {
        for (Widget w : panel)
        {
            // Only children that are AbstractContainerContentDisplay are refreshed. Any other
            // widget in the panel is skipped.
            if (w instanceof AbstractContainerContentDisplay)
                ((AbstractContainerContentDisplay)w).refresh();
        }
    }

    @Override
    public boolean remove(IsWidget display)
    {
        return panel.remove(display);
    }

    @Override
    public void startProcessing()
    {
        // nothing here
    }

    @Override
    public void stopProcessing()
    {
        // nothing here
    }

}
