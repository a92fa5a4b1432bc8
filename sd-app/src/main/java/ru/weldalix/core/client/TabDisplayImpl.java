/*
 * Adapts GWT's TabLayoutPanel to the TabDisplay contract. A caption given as a string or a widget
 * becomes the tab header, and every tab added through addTab gets a new FlowPanel for its content.
 * Hiding and showing the tab bar only toggles one shared CSS class on the panel. The processing
 * flag simply records startProcessing and stopProcessing calls.
 */
package ru.weldalix.core.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Display for tabs
 *  
 * 
 */
public class TabDisplayImpl extends TabLayoutPanel implements TabDisplay
{
	/**
	 * Bar height in pixels that the no-argument constructor passes to TabLayoutPanel.
	 */
	protected static final int BAR_HEIGHT = 40;
	/**
	 * True between a startProcessing call and the next stopProcessing call.
	 */
	protected boolean processing;
	private FlowPanel tabBar;
	
	@Inject
	public TabDisplayImpl()
	{
		this(BAR_HEIGHT, Style.Unit.PX);
	}

	public TabDisplayImpl(int barHeight, Style.Unit barUnit)
	{
		super(barHeight, barUnit);
		// Calling getTabBar here fills its cache while the bar is still the first child of the
		// wrapped panel. Subclasses such as TitledTabDisplayImpl then move the bar and still reach
		// it afterwards.
		getTabBar().ensureDebugId("tabBar");
	}

	@Override
	public FlowPanel addTab(String title, int index)
	{
		return addTab(new Label(title), index);
	}

	@Override
	public FlowPanel addTab(Widget widget, int index)
	{
		FlowPanel panel = new FlowPanel();
		// The header widget and the empty content panel are inserted together before the given
		// index. The caller fills the returned panel.
		insert(panel, widget, index);
		return panel;
	}

	@Override
	public void addTabDisplay(String header, Display dsp, String debugId)
	{
		add(dsp.asWidget(), header);
		// Looks up the header that add created for this content, so the debug id lands on the tab
		// header and not on the content widget.
		getTabWidget(dsp.asWidget()).ensureDebugId(debugId);
	}

	@Override
	public void destroy()
	{
		removeFromParent();
	}

	@Override
	public int getSelectedTab()
	{
		return getSelectedIndex();
	}

	@Override
	public String getSelectedTabTitle()
	{
		// Reads inner text, so any markup written by setTabTitle is not part of the returned
		// title.
		return getTabWidget(getSelectedIndex()).getElement().getInnerText();
	}

	public FlowPanel getTabBar()
	{
		// The tab bar is the first child of the panel that TabLayoutPanel wraps until a display moves
		// it elsewhere (into a fixed header), so it is kept from the first call.
		if (tabBar == null)
		{
			tabBar = (FlowPanel)((LayoutPanel)getWidget()).getWidget(0);
		}
		return tabBar;
	}

	@Override
	public void hideTabs()
	{
		// Hiding is done through CSS only; tabs stay in the panel and can still be selected from
		// code.
		addStyleName(WidgetResources.INSTANCE.additional().hideTabs());
	}

	@Override
	public void removeTab(FlowPanel tabPanel)
	{
		remove(tabPanel);
	}

	@Override
	public void setTabTitle(int i, String string)
	{
		// Writes inner HTML, so the string is taken as markup.
		getTabWidget(i).getElement().setInnerHTML(string);
	}
	/**
	 * Отобразить TabBar
	 */
	@Override
	public void showTabs()
	{
		removeStyleName(WidgetResources.INSTANCE.additional().hideTabs());
	}

	@Override
	public void startProcessing()
	{
		processing = true;
	}

	@Override
	public void stopProcessing()
	{
		processing = false;
	}
}
