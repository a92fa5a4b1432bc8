/*
 * Callback for ChangeColumnsListEvent. The advanced table controller implements it to rebuild its
 * columns.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик событий изменения колонок 
 */
public interface ChangeColumnsListEventHandler extends EventHandler
{
    void onChangeColumnsList(ChangeColumnsListEvent event);
}
