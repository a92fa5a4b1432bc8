/*
 * Wraps up to three script objects (employee, department, team) so they can be read as one value.
 * Title, UUID, metaclass and key lookups are taken from a single main object, chosen by priority:
 * employee, then department, then team. Indexed access instead walks all non-null objects in that
 * same order.
 */
package ru.weldalix.core.server.script.spi;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Обертка для хранения связки из сотрудника, отдела или ответственной группы в одном атрибуте обобщенного контейнера.
 */
public class AggregateContainerWrapper implements IUUIDIdentifiable, IHasMetaInfo, ITitled
{
    /**
     * Any of the three may be null; the null ones are skipped both in priority selection and in
     * the indexed list.
     */
    private final @CheckForNull IScriptDtObject employee;
    private final @CheckForNull IScriptDtObject ou;
    private final @CheckForNull IScriptDtObject team;

    public AggregateContainerWrapper(@Nullable IScriptDtObject employee, @Nullable IScriptDtObject ou,
            @Nullable IScriptDtObject team)
    {
        this.employee = employee;
        this.ou = ou;
        this.team = team;
    }

    /**
     * Вернуть значение по индексу
     */
    public IScriptDtObject get(int index)
    {
        // The index counts only non-null objects, so positions shift: with employee null and ou
        // and team set, get(0) returns ou and get(2) throws IndexOutOfBoundsException.
        return asList().get(index);
    }

    /**
     * Вернуть значение по полю, через делегацию
     */
    public Object get(String key)
    {
        // Only the main object is consulted; values of the lower-priority objects are never
        // reached by key.
        return getMain().get(key);
    }

    public @CheckForNull IScriptDtObject getEmployee()
    {
        return employee;
    }

    @Override
    public IClassFqn getMetaClass()
    {
        IScriptDtObject obj = getMain();
        // When all three objects are null, there is no main object and the result is null.
        return null == obj ? null : obj.getMetainfo();
    }

    public @CheckForNull IScriptDtObject getOu()
    {
        return ou;
    }

    public @CheckForNull IScriptDtObject getTeam()
    {
        return team;
    }

    @Override
    public String getTitle()
    {
        IScriptDtObject obj = getMain();
        return null == obj ? null : obj.getTitle();
    }

    @Override
    public String getUUID()
    {
        IScriptDtObject obj = getMain();
        return null == obj ? null : obj.getUUID();
    }

    private List<IScriptDtObject> asList()
    {
        // A fresh list is built on each call, in the fixed order employee, ou, team, with nulls
        // left out.
        List<IScriptDtObject> result = new ArrayList<IScriptDtObject>()
        {
        };
        if (null != employee)
        {
            result.add(employee);
        }
        if (null != ou)
        {
            result.add(ou);
        }
        if (null != team)
        {
            result.add(team);
        }
        return result;
    }

    /**
     * Выбрать приоритетный объект для делегирования: сотрудник, затем отдел, затем команда
     */
    private IScriptDtObject getMain()
    {
        if (null != employee)
        {
            return employee;
        }
        // Example: employee null, ou and team both set gives ou; all three null gives null.
        return null != ou ? ou : team;
    }
}
