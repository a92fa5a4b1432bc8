/*
 * Contract for CellList-based selects: a value that may fail to parse, enabled state, focus and
 * style hooks, plus opening, closing and searching the popup list.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;

/** Интерфейс для виджета выбора, реализованного через CellList */
public interface SelectCellList<V> extends HasValueOrThrow<V>, HasEnabled, WidgetStyleUpdater.StyleUpdateAcceptor,
        Focusable
{
	public void hidePopup();

	public void runSearch(String searchString);

	public void showPopup();
}
