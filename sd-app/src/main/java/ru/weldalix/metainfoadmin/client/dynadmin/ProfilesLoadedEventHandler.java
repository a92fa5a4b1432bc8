package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события о том, что данные в селект-лист заполнены
 */
public interface ProfilesLoadedEventHandler extends EventHandler
{
	/**
	 * Обрабатывает событие о том, что данные в селект-лист заполнены
	 * 
	 * @param event
	 *            - событие о том, что данные в селект-лист заполнены
	 */
	void onProfilesLoad(ProfilesLoadedEvent event);	
}
