package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

/**
 * Действие переключить
 *
 */
public interface ToggleEventActionAction extends ToolBarAction
{
// empty
}
