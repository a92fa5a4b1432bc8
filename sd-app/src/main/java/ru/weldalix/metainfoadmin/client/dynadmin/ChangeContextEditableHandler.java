package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик {@link ChangeContextEditableEvent}
 */
public interface ChangeContextEditableHandler extends EventHandler
{
	/**
	 * Обрабатывает событие об изменении значения редактируемости данного контекста
	 * 
	 * @param event
	 *            - событие об изменении редактируемости
	 */
	void onChangeEditable(ChangeContextEditableEvent event);
	
}
