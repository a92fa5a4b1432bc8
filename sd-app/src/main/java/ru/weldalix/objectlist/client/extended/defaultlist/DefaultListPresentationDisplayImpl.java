/*
 * Builds the simple list's view as one flow panel that stacks the tool panel, the attention
 * widget, the error widget and the table in that order. The three inner widgets are injected by
 * name. Tool-panel displays are added into the tool panel later, so they appear above the messages
 * and the table.
 */
package ru.weldalix.objectlist.client.extended.defaultlist;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.DtoCellTableImpl;
import ru.weldalix.objectlist.client.ListPresentationDisplay;

/**
 * Дисплей простого списка.<br>
 * Сверху вниз: панель инструментов, сообщения, таблица.
 */
public class DefaultListPresentationDisplayImpl extends Composite implements ListPresentationDisplay
{
    private final FlowPanel panel = new FlowPanel();
    private final FlowPanel toolPanel = new FlowPanel();

    @Inject
    public DefaultListPresentationDisplayImpl(@Named("listPresenterAttention") AbstractAttentionWidget attention,
            @Named("listPresenterError") AbstractAttentionWidget error,
            @Named("extendedListTable") DtoCellTableImpl table)
    {
        panel.add(toolPanel);
        panel.add(attention);
        panel.add(error);
        panel.add(table);
        // initWidget has to run in the constructor before the composite is used as a widget,
        // because it makes the outer panel the root element.
        initWidget(panel);
    }

    @Override
    public void addToolPanelDisplay(Display toolPanelDisplay)
    {
        toolPanel.add(toolPanelDisplay);
    }

    @Override
    public void destroy()
    {
        // Destroying only detaches the composite from its parent, and the inner widgets stay
        // inside the panel.
        removeFromParent();
    }

    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
