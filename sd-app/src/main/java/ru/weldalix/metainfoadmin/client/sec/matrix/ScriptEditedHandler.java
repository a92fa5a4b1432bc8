package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.event.shared.EventHandler;

/**
 * Handler for applied script edits.
 */
public interface ScriptEditedHandler extends EventHandler
{
	/**
	 * Вызывается после успешного редактирования скрипта.
	 * 
	 * @param event
	 */
	void onScriptEdited(ScriptEditedEvent event);
}
