/*
 * Marker toolbar action type for switching event actions on.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;

public interface EnableEventActionAction extends ToolBarAction
{
// empty
}
