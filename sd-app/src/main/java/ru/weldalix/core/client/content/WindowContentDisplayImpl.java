/*
 * Wraps a scroll panel that holds at most one content widget; the processing indicators do
 * nothing.
 */
package ru.weldalix.core.client.content;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ScrollPanel;

import ru.weldalix.core.client.mvp.Display;

/**
 * Реализация WindowContentDisplay
 * 
 *
 */
public class WindowContentDisplayImpl extends Composite implements WindowContentDisplay
{

    ScrollPanel panel = new ScrollPanel();

    public WindowContentDisplayImpl()
    {
        // The scroll panel is this composite's root widget.
        initWidget(panel);
    }

    @Override
    public void destroy()
    {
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

    @Override
    public void setContent(Display display)
    {
        // Clearing first replaces any earlier content, so repeated calls never stack widgets.
        panel.clear();
        panel.add(display.asWidget());
    }

}
