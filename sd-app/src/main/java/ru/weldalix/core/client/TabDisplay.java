package ru.weldalix.core.client;

import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Display for tabs
 *  
 * 
 */
@ImplementedBy(TabDisplayImpl.class)
public interface TabDisplay extends Display, HasSelectionHandlers<Integer>
{
	/**
	 * Inserts a new tab with the given caption at the given index.
	 *
	 * @param caption the new tab's caption
	 * @param index the index to insert the tab at
	 * @return the content panel of the new tab
	 */
	FlowPanel addTab(String caption, int index);

	/**
	 * Inserts a new tab with the given caption widget at the given index.
	 *
	 * @param caption the new tab's caption widget
	 * @param index the index to insert the tab at
	 * @return the content panel of the new tab
	 */
	FlowPanel addTab(Widget caption, int index);

	/**
	 * Adds an existing display as a tab and gives its tab widget the given debug id.
	 */
	void addTabDisplay(String caption, Display tabDisplay, String debugId);

	/**
	 * Gets index of the tab that is currently selected.
	 */
	int getSelectedTab();
	
	/**
	 * Gets title of the tab that is currently selected.
	 */
	String getSelectedTabTitle();

	/**
	 * Gets the tab widget of the given child.
	 */
	Widget getTabWidget(Widget child);
	
	/**
	 * Hide tab bar.
	 */
	void hideTabs();

	/**
	 * Removes the tab at the given index.
	 *
	 * @param index индекс таба
	 * @return <code>true</code> if the tab was removed
	 */
	boolean remove(int index);
	
	/**
	 * Removes tab from tab bar and viewer.
	 */
	void removeTab(FlowPanel tabPanel);
	
	/**
	 * Sets the selected tab.
	 */
	void selectTab(int index);
	
	/**
	 * Sets the selected tab.
	 */
	void selectTab(int index, boolean fire);

	/**
	 * Устанавливает текст на tab
	 * 
	 * @param i индекс таба
	 * @param string текст таба
	 */
	void setTabTitle(int i, String string);

	/**
	 * Отобразить TabBar
	 */
	void showTabs();
}
