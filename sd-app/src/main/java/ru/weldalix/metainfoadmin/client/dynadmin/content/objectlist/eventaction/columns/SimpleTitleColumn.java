/*
 * Title column that shows the row's own title as text, with the shared event-action column
 * behaviour.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Колонка с названием события-действия
 */
public class SimpleTitleColumn extends EventActionTextColumn
{
    @Override
    public String getValue(DtObject eventAction)
    {
        return eventAction.getTitle();
    }
}
