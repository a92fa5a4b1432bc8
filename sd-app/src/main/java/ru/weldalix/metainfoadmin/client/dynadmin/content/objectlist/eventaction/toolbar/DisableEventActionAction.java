package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

/**
 * Интерфейс, обозначающий действие: выключить событие-действие.
 */
public interface DisableEventActionAction extends ToolBarAction
{
}
