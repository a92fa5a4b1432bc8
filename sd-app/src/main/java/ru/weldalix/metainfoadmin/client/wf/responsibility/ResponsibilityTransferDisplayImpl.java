/*
 * Tabbed view for responsibility transfer, built from a UiBinder template around a TabDisplay2Impl
 * that receives nearly every display call. Tabs are added either as empty FlowPanels for the
 * caller to fill or as whole Display objects. An optional button toolbar sits in the tab strip and
 * receives the processing start and stop signals.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.TabDisplay2Impl;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;

public class ResponsibilityTransferDisplayImpl extends Composite implements ResponsibilityTransferDisplay
{

    /**
     * Null until addToolBar is called; only the most recently added toolbar is driven by
     * startProcessing and stopProcessing.
     */
    ButtonToolBarDisplay toolBar = null;

    @UiField(provided = true)
    TabDisplay2Impl tabBar;

    interface ResponsibilityTransferDisplayImplUiBinder
            extends
                UiBinder<Widget, ResponsibilityTransferDisplayImpl>
    {
    }

    private static ResponsibilityTransferDisplayImplUiBinder uiBinder = GWT
            .create(ResponsibilityTransferDisplayImplUiBinder.class);

    public ResponsibilityTransferDisplayImpl()
    {
        // Must be assigned before createAndBindUi, because provided=true makes UiBinder use this
        // instance instead of creating its own.
        tabBar = new TabDisplay2Impl();
        initWidget(uiBinder.createAndBindUi(this));
    }

    @Override
    public HandlerRegistration addSelectionHandler(SelectionHandler<Integer> handler)
    {
        return tabBar.addSelectionHandler(handler);
    }

    @Override
    public FlowPanel addTab(String caption, int index)
    {
        // A text caption becomes a plain Label and then goes through the widget overload.
        return addTab(new Label(caption), index);
    }

    @Override
    public FlowPanel addTab(Widget caption, int index)
    {
        // The returned panel is the tab's content area; the caller fills it and can later pass it
        // to removeTab.
        FlowPanel outer = new FlowPanel();
        tabBar.insert(outer, caption, index);
        return outer;
    }

    @Override
    public void addTabDisplay(String header, Display display, String htmlTagId)
    {
        tabBar.addTabDisplay(header, display, htmlTagId);
    }

    @Override
    public void addToolBar(ButtonToolBarDisplay toolBar)
    {
        this.toolBar = toolBar;
        // The toolbar goes into the tab strip itself, next to the tab headers, not into a tab
        // body.
        tabBar.getTabBar().add(toolBar);
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public int getSelectedTab()
    {
        return tabBar.getSelectedTab();
    }

    @Override
    public String getSelectedTabTitle()
    {
        // Reads the text of the selected tab's header element, so a caption widget with nested
        // markup yields all of its inner text joined together.
        return tabBar.getTabWidget(tabBar.getSelectedIndex()).getElement().getInnerText();
    }

    @Override
    public Widget getTabWidget(Widget child)
    {
        return tabBar.getTabWidget(child);
    }

    @Override
    public void hideTabs()
    {
        tabBar.hideTabs();
    }

    @Override
    public boolean remove(int i)
    {
        return tabBar.remove(i);
    }

    @Override
    public void removeTab(FlowPanel tab)
    {
        tabBar.removeTab(tab);
    }

    @Override
    public void selectTab(int i)
    {
        tabBar.selectTab(i);
    }

    @Override
    public void selectTab(int i, boolean fireEvents)
    {
        tabBar.selectTab(i, fireEvents);
    }

    @Override
    public void setTabTitle(int i, String title)
    {
        // Setting innerText replaces the header element's children, so a widget caption given to
        // addTab is reduced to plain text.
        tabBar.getTabWidget(i).getElement().setInnerText(title);
    }

    @Override
    public void showTabs()
    {
        tabBar.showTabs();
    }

    @Override
    public void startProcessing()
    {
        // With no toolbar there is nothing to show the processing state on, so both calls do
        // nothing.
        if (toolBar != null)
        {
            toolBar.startProcessing();
        }
    }

    @Override
    public void stopProcessing()
    {
        if (toolBar != null)
        {
            toolBar.stopProcessing();
        }
    }
}
