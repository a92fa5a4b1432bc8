package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.inject.Singleton;

import javax.annotation.CheckForNull;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;

/**
 * Строит значение ответственного для списка выбора: элемент списка с составным идентификатором
 * "employeeResponsibleStrategy:команда:сотрудник" (сотрудник "null", если ответственна команда)
 */
@Singleton
public class CurrentResponsibleDtObjectFactory
{
    /**
     * @return текущий ответственный объекта или null, если команда не задана
     */
    @CheckForNull
    public DtObject create(DtObject object)
    {
        // object must not be null. Without a team there is no value, even if an employee is set.
        DtObject team = object.getProperty("responsibleTeam");
        if (null == team)
        {
            return null;
        }
        DtObject employee = object.getProperty("responsibleEmployee");
        // Team t1 alone gives "employeeResponsibleStrategy:t1:null" with the team title. Employee
        // e1 in t1 gives "employeeResponsibleStrategy:t1:e1" with the employee title.
        return null == employee
                ? new SimpleDtObject(getListElementUUID("null", team.getUUID()), team.getTitle())
                : new SimpleDtObject(getListElementUUID(employee.getUUID(), team.getUUID()), employee.getTitle());
    }

    /**
     * Преобразует значение дерева выбора (команда или сотрудник в команде) в значение списка
     */
    @CheckForNull
    public DtObject transform(@CheckForNull TreeDtObject value)
    {
        if (null == value)
        {
            return null;
        }
        DtObject team = value.getParent();
        // A node without a parent is a team itself, and a child is an employee of its parent team.
        // This yields the same identifiers as create.
        return null == team
                ? new SimpleDtObject(getListElementUUID("null", value.getUUID()), value.getTitle())
                : new SimpleDtObject(getListElementUUID(value.getUUID(), team.getUUID()), value.getTitle());
    }

    private static String getListElementUUID(String uuid, String teamUUID)
    {
        // The team goes before the employee, the reverse of the argument order.
        return "employeeResponsibleStrategy:" + teamUUID + ':' + uuid;
    }
}
