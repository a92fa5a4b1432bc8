/*
 * A flow panel holds toolbar displays as plain child widgets, with no separate registry. refresh,
 * startProcessing and stopProcessing iterate over the current children and pass the call on to
 * each child that implements the matching interface. Children that don't implement it are skipped.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.mvp.Display;

/** Стандартная реализация отображения панели toolbar'ов */
public class ToolPanelDisplayImpl extends FlowPanel implements ToolPanelDisplay
{
    /** @see ToolPanelDisplay#add(Display) */
    @Override
    public void add(Display toolBar)
    {
        // The display goes straight onto the panel with no code key, so it can only be removed as
        // a widget.
        super.add(toolBar);
    }

    /** @see ru.weldalix.core.client.mvp.Display#destroy() */
    @Override
    public void destroy()
    {
        removeFromParent();
    }

    /** @see AbstractContainerContentDisplay#refresh() */
    @Override
    public void refresh()
    {
        // Only container displays are refreshed; other children are left as they are.
        for(Widget w : this)
        {
            if(w instanceof AbstractContainerContentDisplay)
            {
                ((AbstractContainerContentDisplay)w).refresh();
            }
        }
    }

    /** @see ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay#startProcessing() */
    @Override
    public void startProcessing()
    {
        for(Widget w : this)
        {
            // Children that are not displays, such as plain widgets, are skipped.
            if(w instanceof Display)
            {
                ((Display)w).startProcessing();
            }
        }
    }

    /** @see ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay#stopProcessing() */
    @Override
    public void stopProcessing()
    {
        for(Widget w : this)
        {
            if(w instanceof Display)
            {
                ((Display)w).stopProcessing();
            }
        }
    }
}
