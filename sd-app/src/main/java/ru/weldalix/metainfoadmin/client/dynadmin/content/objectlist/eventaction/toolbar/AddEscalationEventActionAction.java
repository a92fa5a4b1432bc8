package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

/**
 * Интерфейс, обозначающий действие: Создать эскалацию к событию-действию.
 */
public interface AddEscalationEventActionAction extends ToolBarAction
{
}
