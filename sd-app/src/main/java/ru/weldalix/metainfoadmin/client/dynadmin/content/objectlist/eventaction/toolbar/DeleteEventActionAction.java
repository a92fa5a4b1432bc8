package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

/**
 * Интерфейс, обозначающий действие: Удалить событие-действие
 */
public interface DeleteEventActionAction extends ToolBarAction
{
}
