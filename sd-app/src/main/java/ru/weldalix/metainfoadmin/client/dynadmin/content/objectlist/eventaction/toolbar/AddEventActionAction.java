package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

/**
 * Интерфейс, обозначающий действие: Создать связку событие-действие
 */
public interface AddEventActionAction extends ToolBarAction
{
}
