package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик {@link ChangeObjectCardCaptionEvent}
 */
public interface ChangeObjectCardCaptionEventEventHandler extends EventHandler
{
	/**
	 * Обрабатывает событие об изменении значения заголовка объектной карточки
	 * 
	 * @param event
	 *            - событие об изменении заголовка
	 */
	void onChangeObjectCardCaption(ChangeObjectCardCaptionEvent event);
}
