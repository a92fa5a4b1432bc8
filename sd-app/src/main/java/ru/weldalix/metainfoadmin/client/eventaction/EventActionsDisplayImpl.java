/*
 * Flow panel for the event actions tab, which stacks the added widgets in the order they are
 * added.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;

import javax.inject.Inject;

/**
 * Реализация {@link EventActionsDisplay}
 */
public class EventActionsDisplayImpl extends FlowPanel implements EventActionsDisplay
{
    @Inject
    public EventActionsDisplayImpl()
    {
    }

    @Override
    public void add(IsWidget widget)
    {
        add(widget.asWidget());
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    /**
     * Processing start and stop change nothing on this display: it shows no busy state.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
