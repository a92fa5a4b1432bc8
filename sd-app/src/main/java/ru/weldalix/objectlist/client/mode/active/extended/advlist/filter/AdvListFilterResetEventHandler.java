package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.event.shared.EventHandler;

/**
 * обработчик события сброса фильтра
 */
public interface AdvListFilterResetEventHandler extends EventHandler {

	/**
	 * Вызывается при сбросе фильтра
	 * 
	 * @param event
	 */
	void onAdvListFilterReset(AdvListFilterResetEvent event);
}
