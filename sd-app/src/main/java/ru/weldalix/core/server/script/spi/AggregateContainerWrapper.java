/*
 * Presents up to three optional objects, an employee, an ou and a team, as one identifiable,
 * titled object. The main object is the first non-null one in that order, and the UUID, title and
 * metaclass come from it. Each of these is null when all three objects are absent.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Обертка для AggregateContainer
 */
public class AggregateContainerWrapper implements IUUIDIdentifiable, IHasMetaInfo, ITitled
{
    @CheckForNull
    private final ScriptDtObject employee;
    @CheckForNull
    private final ScriptDtObject ou;
    @CheckForNull
    private final ScriptDtObject team;

    public AggregateContainerWrapper(@Nullable ScriptDtObject employee, @Nullable ScriptDtObject ou,
            @Nullable ScriptDtObject team)
    {
        this.employee = employee;
        this.ou = ou;
        this.team = team;
    }

    /**
     * Indexes only the non-null objects in employee, ou, team order. With no employee, index 0 is
     * the ou and index 1 is the team; an index past them throws IndexOutOfBoundsException.
     */
    public ScriptDtObject get(int index)
    {
        return asList().get(index);
    }

    /**
     * Reads from the main object, so this throws NullPointerException when all three objects are
     * null.
     */
    public Object get(String key)
    {
        return getMain().get(key);
    }

    @CheckForNull
    public ScriptDtObject getEmployee()
    {
        return employee;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        ScriptDtObject obj = getMain();
        return null == obj ? null : obj.getMetaClass();
    }

    @CheckForNull
    public ScriptDtObject getOu()
    {
        return ou;
    }

    @CheckForNull
    public ScriptDtObject getTeam()
    {
        return team;
    }

    @Override
    public String getTitle()
    {
        ScriptDtObject obj = getMain();
        return null == obj ? null : obj.getTitle();
    }

    @Override
    public String getUUID()
    {
        ScriptDtObject obj = getMain();
        return null == obj ? null : obj.getUUID();
    }

    private List<ScriptDtObject> asList()
    {
        // A fresh list is built on each call, so adding to it does not change the wrapper.
        List<ScriptDtObject> result = Lists.newArrayListWithCapacity(3);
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

    private ScriptDtObject getMain()
    {
        if (null != employee)
        {
            return employee;
        }
        if (null != ou)
        {
            return ou;
        }
        return team;
    }
}
