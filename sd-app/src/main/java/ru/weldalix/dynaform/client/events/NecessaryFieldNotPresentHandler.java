package ru.weldalix.dynaform.client.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события {@link NecessaryFieldNotPresentEvent}
 * Генерируется при попытке сохранения формы, у которой отсутствуют обязательные поля.
 * @see "ru.weldalix.dynaform.client.events.NecessaryFieldNotPresentEvent"
 */
public interface NecessaryFieldNotPresentHandler extends EventHandler
{
	/**
	 * Fired when a form is saved without required fields; the event may carry no field list.
	 */
	void onNecessaryFieldNotPresent(NecessaryFieldNotPresentEvent event);
}
