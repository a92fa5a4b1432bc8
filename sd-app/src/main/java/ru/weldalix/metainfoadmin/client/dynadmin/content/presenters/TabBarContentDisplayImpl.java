/*
 * Draws tab-bar content in the admin designer: a button toolbar, an object-card caption area and a
 * compact tab panel. The constructor creates the widgets and fills the caption panel with an HTML
 * caption at index 0 and an edit anchor at index 1, which setCaptionText and the style method rely
 * on. onLoad assembles the layout: the toolbar and a wrapper holding the caption wrapper, the tab
 * bar and the tab panel. Tab operations such as insert, move, remove and select delegate to the
 * tab panel.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.tabbar.CompactTabContentDisplayImpl;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.utils.GWTUtils;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfoadmin.client.common.content.ActionContentPanelDisplayFactory;
import ru.weldalix.metainfoadmin.client.common.content.DraggableContentDisplay;

public class TabBarContentDisplayImpl extends DraggableContentDisplay implements TabBarContentDisplay
{
    /**
     * The toolbar and wrapper are added to the container built in onLoad; the wrapper also
     * receives any action bar at its top.
     */
    ButtonToolBarDisplayImpl toolBar;
    CompactTabContentDisplayImpl tabPanel;
    FlowPanel wrapper;
    FlowPanel captionPanel;
    FlowPanel captionWrapperPanel;

    @Inject
    public TabBarContentDisplayImpl(ActionContentPanelDisplayFactory displayFactory)
    {
        super(displayFactory);

        // Injects the shared stylesheet before any of its class names are applied to the widgets
        // below.
        WidgetResources.INSTANCE.all().ensureInjected();

        toolBar = new ButtonToolBarDisplayImpl();
        tabPanel = new CompactTabContentDisplayImpl();
        wrapper = new FlowPanel();
        captionWrapperPanel = new FlowPanel();
        captionPanel = new FlowPanel();
        initObjectCardCaptionPanel();
        tabPanel.addStyleName(WidgetResources.INSTANCE.tablayoutpanel().tabbarContent());
    }

    @Override
    public void addSelectionHandler_2(SelectionHandler<Integer> selectHandler)
    {
        tabPanel.addSelectionHandler(selectHandler);
    }

    @Override
    public void clearTabPanel()
    {
        tabPanel.clear();
    }

    @Override
    public HasText createTabCaption(Tab tab)
    {
        Label tabCaption = new Label();
        tabCaption.setWordWrap(false);
        DebugIdBuilder.ensureDebugId(tabCaption, "Tab." + tab.getUuid());
        return tabCaption;
    }

    @Override
    public void drawActionBar(Display display)
    {
        display.asWidget().addStyleName(WidgetResources.INSTANCE.all().toolPanelIsInsideUIDisplayContent());
        // Inserting at index 0 puts the action bar above the caption wrapper and tabs that onLoad
        // adds to the wrapper.
        wrapper.insert(display.asWidget(), 0);
    }

    @Override
    public FlowPanel getCaptionPanel()
    {
        return captionPanel;
    }

    @Override
    public int getSelectedTab()
    {
        return tabPanel.getSelectedTab();
    }

    /**
     * @return панель с кнопками
     */
    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void init()
    {
        tabPanel.init();
    }

    @Override
    public void insertTab(IsWidget content, IsWidget tab, int beforeIndex)
    {
        // Enforcing the creation of content nesting hierarchy
        FlowPanel outer = new FlowPanel();
        // Wraps the content in its own FlowPanel before it reaches the tab panel, so each tab's
        // content has an extra container level.
        outer.add(content);
        insert(outer, tab, beforeIndex);
    }

    @Override
    public void moveTab(int fromIndex, boolean isMoveToLeft)
    {
        // Example: fromIndex 2 moving left gives toIndex 1; fromIndex 0 moving left gives -1 and
        // the last tab moving right gives the widget count, and both return without change.
        int toIndex = fromIndex + (isMoveToLeft ? -1 : 1);
        if (fromIndex < 0 || toIndex < 0 || toIndex >= tabPanel.getWidgetCount())
            return;
        // This is the already wrapped outer panel, so it is reinserted through the private insert
        // rather than insertTab, which would wrap it again.
        Widget content = tabPanel.getWidget(fromIndex);
        // The tab widget is a Composite around the caption widget first passed in; unwrapping it
        // reinserts the original caption.
        Widget tabContent = GWTUtils.getWrapped((Composite)tabPanel.getTabWidget(fromIndex));
        // when moving right, insert after the target tab
        int beforeIndex = toIndex + (isMoveToLeft ? 0 : 1);
        insert(content, tabContent, beforeIndex);
        // Selects the moved tab at its new index so it stays the active tab.
        tabPanel.selectTab(toIndex);
    }

    @Override
    public boolean needToFrame()
    {
        return false;
    }

    @Override
    public void removeTab(int index)
    {
        tabPanel.remove(index);
    }

    @Override
    public void selectTab(int index)
    {
        tabPanel.selectTab(index);
    }

    @Override
    public void setCaptionPanelVisible(boolean visibility)
    {
        // Hides the whole caption wrapper, which holds the caption panel with its text and edit
        // icon.
        captionWrapperPanel.setVisible(visibility);
    }

    @Override
    public void setCaptionText(String caption)
    {
        ((HTML)captionPanel.getWidget(0)).setHTML(caption);
    }

    @Override
    protected void applyStyles()
    {

    }

    @Override
    protected void onEnsureDebugId(String baseID)
    {
        DebugIdBuilder.ensureDebugId(toolBar.asWidget(), "toolBar");
        DebugIdBuilder.ensureDebugId(tabPanel.asWidget(), "tabPanel");
        DebugIdBuilder.ensureDebugId(wrapper.asWidget(), "panelWrapper");
        DebugIdBuilder.ensureDebugId(captionPanel.asWidget(), "objectCardCaptionPanel");
        super.onEnsureDebugId(baseID);
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        // Uses a FlowPanel when this display sits inside a parent tab display and an AbsolutePanel
        // otherwise.
        ComplexPanel container = DraggableContentDisplay.getParentTabDisplay(this) != null ? new FlowPanel()
                : new AbsolutePanel();
        container.add(toolBar);
        container.add(wrapper);
        // The caption wrapper goes in before the tab bar and tab panel, so the caption sits above
        // the tabs.
        wrapper.add(captionWrapperPanel);
        buildObjectCardCaptionWrap();
        wrapper.add(tabPanel.getTabBar());
        wrapper.add(tabPanel);
        addChildWidget(container);
        fillWidgets();
    }

    private void addObjectCardCaptionStyles()
    {
        // Indexes 0 and 1 are the HTML caption and the edit anchor that initObjectCardCaptionPanel
        // added in that order.
        captionPanel.getWidget(0).addStyleName(WidgetResources.INSTANCE.all().gh1());
        captionPanel.getWidget(0).addStyleName(WidgetResources.INSTANCE.all().objectCardCaption());
        captionPanel.getWidget(0).ensureDebugId("objectCardCaption");
        captionPanel.getWidget(1).ensureDebugId("objectCardCaptionIcon");
    }

    private void buildObjectCardCaptionWrap()
    {
        captionWrapperPanel.add(captionPanel);
        captionWrapperPanel.addStyleName(WidgetResources.INSTANCE.all().objectCardCaptionWrap());
    }

    private void fillWidgets()
    {
        wrapper.addStyleName(WidgetResources.INSTANCE.all().uiDisplayContent());
        wrapper.addStyleName(WidgetResources.INSTANCE.tablayoutpanel().tabbarContentWrapper());
        toolBar.addStyleName(WidgetResources.INSTANCE.buttons().gButtonsContentsSetting());
        captionPanel.addStyleName(WidgetResources.INSTANCE.all().objectCardCaptionPanel());
    }

    private void initObjectCardCaptionPanel()
    {
        // Index 0 must stay an HTML widget because setCaptionText casts it to HTML.
        captionPanel.add(new HTML());
        Anchor editIcon = new Anchor();
        editIcon.addStyleName(WidgetResources.INSTANCE.all().editObjectCardCaptionIcon());
        captionPanel.add(editIcon);
        addObjectCardCaptionStyles();
    }

    private void insert(IsWidget content, IsWidget tab, int beforeIndex)
    {
        // Passes the content through unchanged; unlike insertTab it adds no wrapper panel.
        tabPanel.insert(content, tab, beforeIndex);
    }

}
