package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик для события о смене сортировки(вызываемое при любом изменении сортировки).
 */
public interface ComplexSortChangedEventHandler extends EventHandler
{

	/**
	 *  Событие изменения сортировки
	 */
	void onComplextSortChanged(ComplexSortChangedEvent event);

}
