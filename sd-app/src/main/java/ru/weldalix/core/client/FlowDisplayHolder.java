/*
 * A FlowPanel that also acts as a DisplayHolder. Null widgets are dropped on add, destroy detaches
 * the panel from its parent, and processing start and stop are forwarded to each child in order.
 */
package ru.weldalix.core.client;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.mvp.Display;

/**
 * Контейнер виджетов, который реализует DisplayHolder
 * <p>
 * Методы {@link DisplayHolder#startProcessing()} и {@link DisplayHolder#stopProcessing()}
 * передаются всем добавленным виджетам
 */
public class FlowDisplayHolder extends FlowPanel implements DisplayHolder
{
    @Override
    public void add(Widget w)
    {
        // Null is ignored silently instead of being passed on to FlowPanel.
        if (w != null)
        {
            super.add(w);
        }
    }

    @Override
    public void destroy()
    {   
        removeFromParent();
    }

    @Override
    public void startProcessing()
    {
        for (Widget w : getChildren())
        {
            // Every child must implement Display; any other widget added here makes this loop
            // throw ClassCastException.
            Display display = (Display)w;
            display.startProcessing();
        }
    }

    @Override
    public void stopProcessing()
    {
        for (Widget w : getChildren())
        {
            Display display = (Display)w;
            display.stopProcessing();
        }
    }
}
