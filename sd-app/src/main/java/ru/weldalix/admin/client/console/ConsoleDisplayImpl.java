/*
 * Console tab view that turns one injected flow panel into the only tab of an admin tab display
 * and hides the tab bar. Presenters fill that panel through getMainPanel. Processing start and
 * stop are no-ops here.
 */
package ru.weldalix.admin.client.console;

import com.google.gwt.user.client.ui.FlowPanel;

import javax.inject.Inject;

import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.metainfoadmin.client.AdminTabDisplayImpl;

public class ConsoleDisplayImpl extends AdminTabDisplayImpl implements ConsoleDisplay
{
    private FlowPanel panel;

    @Inject
    public ConsoleDisplayImpl(FlowPanel panel, NavigationLineWidget navigationLine,
            TitledCompactTabDisplayImpl tabPanel)
    {
        super(navigationLine, tabPanel);
        this.panel = panel;
        // The tab has an empty title and code, and the panel registered here is the same one
        // getMainPanel returns.
        addTabWidget("", panel, "");
        // With one tab, the tab strip is hidden so that the panel's content takes the whole tab
        // area.
        setTabsVisible(false);
    }

    @Override
    public void destroy()
    {
        // Destroying the view only detaches it from its parent widget.
        removeFromParent();
    }

    @Override
    public FlowPanel getMainPanel()
    {
        return panel;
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
