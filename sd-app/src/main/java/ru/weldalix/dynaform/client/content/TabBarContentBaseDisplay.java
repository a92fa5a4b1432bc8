/*
 * Widget contract for a tab bar: tabs are added by name, each returning its FlowPanel, and cleared
 * together; an action bar display can be drawn, and listeners get before-selection and selection
 * events by tab index.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.logical.shared.HasBeforeSelectionHandlers;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.FlowPanel;

import ru.weldalix.core.client.TabDisplay;
import ru.weldalix.core.client.mvp.Display;

public interface TabBarContentBaseDisplay extends TabDisplay,
    HasBeforeSelectionHandlers<Integer>
{
    void setVisible(boolean visible);

    FlowPanel addTab(String tabName);

    void clearTabs();

    void drawActionBar(Display toolBarDisplay);
    
    void addTabSelectionHandler(SelectionHandler<Integer> selectionHandler);
}
