/*
 * A Composite around one FlowPanel: add and remove go straight to that panel, while destroy,
 * startProcessing and stopProcessing do nothing.
 */
package ru.weldalix.core.client;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;

/**
 * @see ru.weldalix.core.client.FlowPanelDisplay
 */
public class FlowPanelDisplayImpl extends Composite implements FlowPanelDisplay
{
    private final FlowPanel flowPanel = new FlowPanel();

    public FlowPanelDisplayImpl()
    {
        // initWidget must be called once, in the constructor, before the composite is attached or
        // used.
        initWidget(flowPanel);
    }

    @Override
    public void add(IsWidget widget)
    {
        flowPanel.add(widget);  
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void remove(IsWidget widget)
    {
        flowPanel.remove(widget);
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
