package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

/**
 * Интерфейс, обозначающий действие: удалить событие-действие.
 */
public interface DeleteMassEventActionAction extends ToolBarAction
{
}
