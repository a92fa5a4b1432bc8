/*
 * Declares the pager view that the table list presenter draws into. It holds the button container,
 * the page-size selector and the object counter. It also builds the clickable links for previous,
 * next, numbered and skip-ahead pages.
 */
package ru.weldalix.guic.client.components.tablelist.pager;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;

@ImplementedBy(TableListPagerDisplayImpl.class)
public interface TableListPagerDisplay extends Display
{
	HTMLPanel getButtonsContainer();
	
	TextBox getCurrentPageButton();
	
	/**
	 * The page number is zero-based; the returned box shows it plus one.
	 */
	TextBox getCurrentPageButton(int pageNumber);
	
	Anchor getDotsButton(ClickHandler clickHandler);
	
	Anchor getNextPageButton(ClickHandler clickHandler);
	
	Anchor getPageLink(String html, String style, ClickHandler clickHandler, String debugId);
	
	StringSingleSelectList<NoSearch> getPageSize();
	
	Anchor getPrevPageButton(ClickHandler clickHandler);
	
	Anchor getSimplePageButton(int pageNumber, ClickHandler clickHandler);
	
	void setObjectCount(int count);
}
