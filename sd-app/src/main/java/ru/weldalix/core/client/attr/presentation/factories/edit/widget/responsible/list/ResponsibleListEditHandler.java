/*
 * Handles the take-for-myself event for the list-style responsible editor. It builds a composite
 * list item id, either for the current employee within the team or for the team alone, and clears
 * the matching take flag. It then refreshes anchor visibility and sets that item as the display's
 * value with events fired. The fields team, canTake, canTakeTeam, display and securityHelper are
 * inherited from ResponsibleEditHandler.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.list;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleEditHandler;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.TakeResponsibleEvent;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Обработчик для редактирования атрибута типа ответственный, когда список выбора открывается сфокусированно
 * 
 */
public class ResponsibleListEditHandler extends ResponsibleEditHandler
{
    @Override
    public void onTakeResponsible(TakeResponsibleEvent event)
    {
        // A composite id cannot be built without a team, so the event is ignored.
        if(team == null)
        {
            return;
        }
        MapProperties properties = CommonUtils.prepareForServerRequest(event.getProperties());
        DtObject selectedItem = null;
        // If a responsibleEmployee property is present, the item pairs that employee id with the
        // team and takes the current user's title. Without it, the item stands for the team alone,
        // with the literal "null" as the employee part and the team's title.
        if (properties.getProperty("responsibleEmployee") != null)
        {
            canTake = false;
            String id = properties.getProperty("responsibleEmployee");
            String selfUUID = getListElementUUID(id, team.getUUID());
            selectedItem = new SimpleDtObject(selfUUID, securityHelper.getCurrentUser().getTitle());
        }
        else
        {
            canTakeTeam = false;
            String teamUUID = getListElementUUID("null", team.getUUID());
            selectedItem = new SimpleDtObject(teamUUID, team.getTitle());
        }
        setTakeVisible();
        // Passing true fires a value change, so listeners on the display learn of the new
        // selection.
        display.setValue(selectedItem, true);
    }

    /**
     * Получает составной UUID из UUID-ов стратегии определения сотрудника и команды.
     * 
     * @param uuid UUID - идентификатор сотрудника, "null" - если сотрудника нет
     * @param teamUUID UUID - идентификатор команды
     * @return составной UUID
     */
    private String getListElementUUID(String uuid, String teamUUID)
    {
        // For example, teamUUID t1 and uuid e1 give employeeResponsibleStrategy:t1:e1, while a
        // team-only item gives employeeResponsibleStrategy:t1:null.
        StringBuilder builder = new StringBuilder();
        builder.append("employeeResponsibleStrategy");
        builder.append(':');
        builder.append(teamUUID);
        builder.append(':');
        builder.append(uuid);
        return builder.toString();
    }
}
