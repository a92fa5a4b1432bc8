package ru.weldalix.admin.client.navtree.search;

/**
 * Receives the search text after debouncing, or an empty string when the search is cleared.
 */
public interface NavigationTreeSearchHandler
{
	/**
	 * Поисковая строка изменилась
	 * 
	 * @param searchString
	 *            Текущее значение поисковой строки
	 */
	void onSearchStringChange(String searchString);
}
