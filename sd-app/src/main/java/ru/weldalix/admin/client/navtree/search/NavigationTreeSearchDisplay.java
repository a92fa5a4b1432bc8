/*
 * Display contract for the tree search box: it can take focus and accepts the handler that is told
 * about search text.
 */
package ru.weldalix.admin.client.navtree.search;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

@ImplementedBy (NavigationTreeSearchDisplayImpl.class)
public interface NavigationTreeSearchDisplay extends Display
{
	void focus();

	void registerSearchHandler(NavigationTreeSearchHandler searchHandler);
}
