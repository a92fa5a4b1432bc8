package ru.weldalix.core.client;

import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.content.tabbar.TitledCompactTabDisplayImpl;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.NavigationLineWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.navigation.ShowNavigationPanel;

/**
 * Main content page display.
 */
public class TitledTabDisplayImpl extends MainContentDisplayImpl implements TitledTabDisplay
{
	/**
	 * The compact tab display injected in the constructor; nearly every tab operation is forwarded
	 * to it.
	 */
	protected TabDisplayImpl tabPanel;
	
	/* если передан true - таб будет присутствовать при отсутствии других табов */
	protected boolean showOneTab = false;

	@Inject
	public TitledTabDisplayImpl(NavigationLineWidget navLineDisplay, ShowNavigationPanel showNavigationPanel,
	        TitledCompactTabDisplayImpl compactTabDisplayImpl)
	{
		// The protected constructor runs first and installs the tab panel as content. Only after
		// that is the tab bar styled and moved.
		this(navLineDisplay, compactTabDisplayImpl);
		tabPanel.getTabBar().addStyleName("fixedMainTabs");
		// The navigation panel is inserted at position 0, so it sits ahead of the tab bar that is
		// added next.
		fixedInnerHeader.insert(showNavigationPanel, 0);
		// Moves the tab bar out of the tab panel into the fixed inner header; getTabBar still
		// returns it because TabDisplayImpl cached it at construction.
		addWidgetToFixedInnerHeaderAndRefresh(tabPanel.getTabBar());
	}

	protected TitledTabDisplayImpl(NavigationLineWidget navLineDisplay, TitledCompactTabDisplayImpl compactTabDisplayImpl)
	{
		super(navLineDisplay);

		this.tabPanel = compactTabDisplayImpl;
		this.tabPanel.ensureDebugId("mainTabPanel");
		// The tab panel becomes this display's main content.
		replaceContent(tabPanel);
	}

	@Override
	public HandlerRegistration addSelectionHandler(SelectionHandler<Integer> handler)
	{
		// Handlers are registered on the wrapped panel, so the indices they receive are that
		// panel's tab indices.
		return getPanel().addSelectionHandler(handler);
	}

	@Override
	public FlowPanel addTab(String caption, int index)
	{
		return addTab(new Label(caption), index);
	}

	@Override
	public FlowPanel addTab(Widget caption, int index)
	{
		FlowPanel panel = new FlowPanel();
		tabPanel.insert(panel, caption, index);
		// Visibility is recomputed after each insert, so adding a second tab makes the bar appear.
		updateTabsVisibility();
		return panel;
	}

	@Override
	public void addTabDisplay(String caption, Display tabDisplay, String debugId)
	{
		addTabWidget(caption, tabDisplay, debugId);
	}

	/**
	 * Overridden as a no-op; this class shows or hides the bar through setTabsVisible and the
	 * hideTabBar header class instead.
	 */
	@Override
	protected void addStyleNoTabBarToInnerHeader()
	{
		// Intentionally does nothing.
	}

	public TabLayoutPanel getPanel()
	{
		return tabPanel;
	}

	@Override
	public int getSelectedTab()
	{
		return tabPanel.getSelectedIndex();
	}

	@Override
	public String getSelectedTabTitle()
	{
		// Returns the header's inner text, which matches the text written by setTabTitle.
		return tabPanel.getTabWidget(tabPanel.getSelectedIndex()).getElement().getInnerText();
	}

	@Override
	public Widget getTabWidget(Widget child)
	{
		return tabPanel.getTabWidget(child);
	}

	@Override
	public void hideTabs()
	{
		// Toggles only the CSS class on the panel; unlike setTabsVisible, it leaves the bar widget
		// and the header class untouched.
		tabPanel.addStyleName(WidgetResources.INSTANCE.additional().hideTabs());
	}

	@Override
	public boolean remove(int index)
	{
		return tabPanel.remove(index);
	}

	@Override
	public void removeTab(FlowPanel tabPanel)
	{
		this.tabPanel.remove(tabPanel);
	}

	@Override
	public void selectTab(int index)
	{
		tabPanel.selectTab(index);
	}

	@Override
	public void selectTab(int index, boolean fire)
	{
		tabPanel.selectTab(index, fire);
	}

	@Override
	public void setOneTabShowed(boolean b)
	{
		// Recomputes at once, so a flag change also applies to tabs that already exist.
		showOneTab = b;
		updateTabsVisibility();
	}

	@Override
	public void setTabsVisible(boolean isVisible)
	{
		// setStyleName with a boolean adds the class when the bar is hidden and removes it when it
		// is shown.
		tabPanel.setStyleName(WidgetResources.INSTANCE.additional().hideTabs(), !isVisible);
		// The bar itself is hidden as well because it may live in the fixed header, where the
		// panel's class does not reach it.
		tabPanel.getTabBar().setVisible(isVisible);
		if(!isVisible)
		{
			this.fixedInnerHeader.addStyleName("hideTabBar");
		}
		else
		{
			this.fixedInnerHeader.removeStyleName("hideTabBar");
		}
	}

	@Override
	public void setTabTitle(int i, String string)
	{
		// Writes inner text, so markup in the string is shown literally.
		tabPanel.getTabWidget(i).getElement().setInnerText(string);
	}

	@Override
	public void showTabs()
	{
		tabPanel.removeStyleName(WidgetResources.INSTANCE.additional().hideTabs());
	}

	protected void addTabWidget(String caption, IsWidget tabContent, String tabDebugId)
	{
		// add appends the tab at the end of the panel.
		tabPanel.add(tabContent.asWidget(), caption);
		tabPanel.getTabWidget(tabContent.asWidget()).ensureDebugId(tabDebugId);
		updateTabsVisibility();
	}
	
	/**
	 * Проверяет кол-во табов и показывает/скрывает их в зависимости 
	 * от того, больше ли один таб или установлен ли флаг showOneTab
	 */
	private void updateTabsVisibility()
	{
		// For example, one tab with showOneTab false gives hidden, two tabs give visible, and zero
		// tabs give hidden unless the flag is set.
		boolean isVisible = showOneTab || tabPanel.getWidgetCount() > 1;
		
		if(tabPanel.getWidgetCount() > 0)
		{
			// With no tabs there is no first header to look up, so this step is skipped. Otherwise
			// the first header and its parent widget follow the computed visibility.
			Widget tabWidget = tabPanel.getTabWidget(0);
			tabWidget.setVisible(isVisible);
			tabWidget.getParent().setVisible(isVisible);
		}
		
		// The whole bar and the header's hideTabBar class then follow the same result.
		setTabsVisible(isVisible);
	}
}
