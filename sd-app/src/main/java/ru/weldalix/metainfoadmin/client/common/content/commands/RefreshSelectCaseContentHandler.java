/*
 * Listener whose method is called when a RefreshSelectCaseContentEvent is dispatched after a
 * SelectCase deletion.
 */
package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.event.shared.EventHandler;

/**
 * Слушатель на событие обновление контента.
 */
public interface RefreshSelectCaseContentHandler extends EventHandler
{
    @SuppressWarnings("javadoc")
    void onRefreshSelectCaseContentHandler(RefreshSelectCaseContentEvent event);
}
