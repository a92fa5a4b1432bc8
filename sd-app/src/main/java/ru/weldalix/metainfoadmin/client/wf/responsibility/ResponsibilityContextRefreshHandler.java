/*
 * This is the callback for ResponsibilityContextRefreshEvent: dispatch calls onRefresh and passes
 * the event.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события {@link ResponsibilityContextRefreshEvent}
 */
public interface ResponsibilityContextRefreshHandler extends EventHandler
{
    void onRefresh(ResponsibilityContextRefreshEvent event);
}
