/*
 * Singleton presenter that passes focus and search-handler registration straight to its display.
 * onBind does nothing, so all search behaviour lives in the display.
 */
package ru.weldalix.admin.client.navtree.search;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.BasicPresenter;

@Singleton
public class NavigationTreeSearchPresenter extends
		BasicPresenter<NavigationTreeSearchDisplay>
{

	@Inject
	public NavigationTreeSearchPresenter(NavigationTreeSearchDisplay display,
			EventBus eventBus)
	{
		super(display, eventBus);
	}

	public void focus()
	{
		display.focus();
	}

	public void registerSearchHandler(NavigationTreeSearchHandler searchHandler)
	{
		display.registerSearchHandler(searchHandler);
	}

	@Override
	protected void onBind()
	{
	}

}
