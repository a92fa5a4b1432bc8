package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обновление фабрики
 */
public interface RefreshCreatorHandler extends EventHandler
{
	/**
	 * Происходит при обновлении фабрики
	 *
	 * @param event
	 *            событие
	 */
	void onRefreshCreator(RefreshCreatorEvent event);
}
