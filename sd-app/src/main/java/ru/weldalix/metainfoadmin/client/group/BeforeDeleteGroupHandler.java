package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события BeforeDeleteGroupEvent
 * 
 */
public interface BeforeDeleteGroupHandler extends EventHandler
{
	/** Обработчик события BeforeDeleteGroupEvent */
	public void onBeforeDeleteGroup(BeforeDeleteGroupEvent event);
}
