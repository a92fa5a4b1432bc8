package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

/**
 * Интерфейс, обозначающий действие: Отредактировать событие-действие
 */
public interface EditEventActionAction extends ToolBarAction
{
}
