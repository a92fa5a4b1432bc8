/*
 * Search box for the navigation tree. Each key-up restarts a delay timer, so the handler gets the
 * text only after typing pauses. The cancel image clears the text and searches with an empty
 * string at once. The handler is optional, and searches are dropped until one is registered.
 */
package ru.weldalix.admin.client.navtree.search;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.clselect.SelectValueWidgetImpl;

public class NavigationTreeSearchDisplayImpl extends Composite implements NavigationTreeSearchDisplay
{
	/**
	 * Pause in milliseconds, as Timer.schedule expects, between the last key-up and the search.
	 */
	private static final int SEARCH_DELAY = 350;

	private class SearchTimer extends Timer
	{
		@Override
		public void run()
		{
			runSearch(searchString.getValue());
		}
	}

	interface NavigationTreeSearchDisplayUiBinder extends
			UiBinder<Widget, NavigationTreeSearchDisplayImpl>
	{
	}

	private static NavigationTreeSearchDisplayUiBinder uiBinder = GWT
			.create(NavigationTreeSearchDisplayUiBinder.class);

	@UiField
	TextBox searchString;

	@UiField
	Image cancelSearch;

	private NavigationTreeSearchHandler searchHandler;

	/**
	 * One shared timer: scheduling a pending GWT Timer again cancels the earlier run, so only the
	 * last key-up within the delay triggers a search.
	 */
	private SearchTimer searchTimer = new SearchTimer();

	public NavigationTreeSearchDisplayImpl()
	{
		initWidget(uiBinder.createAndBindUi(this));
		initSearch();
	}

	@Override
	public void destroy()
	{

	}

	@Override
	public void focus()
	{
		searchString.setFocus(true);
	}

	@Override
	public void registerSearchHandler(NavigationTreeSearchHandler searchHandler)
	{
		this.searchHandler = searchHandler;
	}

	@Override
	public void startProcessing()
	{

	}

	@Override
	public void stopProcessing()
	{

	}

	private void initSearch()
	{
		searchString.addKeyUpHandler(new KeyUpHandler()
		{
			@Override
			public void onKeyUp(KeyUpEvent event)
			{
				// Keys that the shared select widget marks as not starting a search are ignored
				// and leave the timer untouched.
				if (SelectValueWidgetImpl.isKeyDontStartSearch(event.getNativeKeyCode()))
				{
					return;
				}
				// The cancel image is visible only while the box holds text.
				cancelSearch.setVisible(!StringUtilities.isEmpty(searchString.getValue()));
				searchTimer.schedule(SEARCH_DELAY);
			}
		});
		cancelSearch.addClickHandler(new ClickHandler()
		{

			@Override
			public void onClick(ClickEvent event)
			{
				// Passing true makes setValue fire value-change events. The empty search then runs
				// directly rather than waiting for the timer.
				searchString.setValue("", true);
				cancelSearch.setVisible(false);
				runSearch("");
				searchString.setFocus(true);
			}
		});
	}

	private void runSearch(String searchText)
	{
		if (searchHandler != null)
		{
			searchHandler.onSearchStringChange(searchText);
		}
	}
}
