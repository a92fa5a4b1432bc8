/*
 * Column that shows each event action's action type as localized text, looked up by the enum
 * constant's name, with an error message when the type is missing.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.eventaction.ActionType;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class ActionColumn extends EventActionTextColumn
{
    /**
     * Конструктор
     */
    @Inject
    public ActionColumn()
    {
        getCell().ensureDebugId("action");
    }
    
    @Override
    public String getValue(DtObject dto)
    {
        // The row keeps the full EventAction under "original"; the type of its action picks the
        // label.
        EventAction eventAction = dto.getProperty("original"); 
        ActionType actionType = eventAction.getAction().getActionType();
        
        if (null == actionType)
            return messages.actionTypeError();
        return eventActionConstants.actionTypes().get(actionType.name());
    }
}
