/*
 * Holds up to three bound entities, an ou, a team and an employee, and presents them as one
 * identifiable, titled object with flexes. UUID, title, metaclass and flexes all come from a
 * single main entity, chosen in priority order: employee, then ou, then team. asMap exposes the
 * entities that are set, keyed by class FQN. The static extractor reduces a container to an
 * AggregateValue of UUIDs. Equality and hashing compare all three fields, while getUUID reads only
 * the main one, so two unequal containers can report the same UUID.
 */
package ru.weldalix.core.shared;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.flex.HasFlexes;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Объект, олицетворяющий привязки подразделения, группы и/или сотрудника-исполнителя.
 * 
 * 
 */
public class AggregateContainer implements ITitled, IUUIDIdentifiable, HasFlexes
{
    /**
     * Фукнция по извлечению значений привязок.
     */
    private static class AggregateValueExtractor implements Function<AggregateContainer, AggregateValue>
    {
        @Override
        public AggregateValue apply(AggregateContainer cnt)
        {
            // A missing binding leaves the matching UUID field of the value null.
            final AggregateValue value = new AggregateValue();
            if (null != cnt.getOu())
                value.setOu(cnt.getOu().getUUID());
            if (null != cnt.getTeam())
                value.setTeam(cnt.getTeam().getUUID());
            if (null != cnt.getEmployee())
                value.setEmployee(cnt.getEmployee().getUUID());
            return value;
        }
    }

    /**
     * The extractor keeps no state, so one shared instance serves every caller.
     */
    public static final Function<AggregateContainer, AggregateValue> AGGREGATE_VALUE_EXTRACTOR = new AggregateValueExtractor();

    private IUUIDIdentifiable ou;

    private IUUIDIdentifiable team;

    private IUUIDIdentifiable employee;

    /**
     * Only non-null bindings are put, so an empty container yields an empty map.
     */
    public Map<ClassFqn, IUUIDIdentifiable> asMap()
    {
        final Map<ClassFqn, IUUIDIdentifiable> map = Maps.newHashMap();
        if (null != employee)
            map.put(Constants.Employee.FQN, employee);
        if (null != ou)
            map.put(Constants.OU.FQN, ou);
        if (null != team)
            map.put(Constants.Team.FQN, team);
        return map;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (null == obj)
            return false;
        // Exact class comparison means a subclass instance is never equal to a plain container.
        if (!this.getClass().equals(obj.getClass()))
            return false;
        final AggregateContainer other = (AggregateContainer)obj;
        return Objects.equal(employee, other.employee) && Objects.equal(ou, other.ou)
                && Objects.equal(team, other.team);
    }

    public IUUIDIdentifiable getEmployee()
    {
        return employee;
    }

    @Override
    public IProperties getFlexes()
    {
        final IUUIDIdentifiable obj = getMain();
        // The main entity is cast without a check, so a main entity that does not implement
        // HasFlexes throws ClassCastException. getMetaClass and getTitle cast the same way.
        return null == obj ? null : ((HasFlexes)obj).getFlexes();
    }

    @Override
    public ClassFqn getMetaClass()
    {
        final IUUIDIdentifiable obj = getMain();
        return null == obj ? null : ((IHasMetaInfo)obj).getMetaClass();
    }

    public IUUIDIdentifiable getOu()
    {
        return ou;
    }

    public IUUIDIdentifiable getTeam()
    {
        return team;
    }

    @Override
    public String getTitle()
    {
        final IUUIDIdentifiable obj = getMain();
        return null == obj ? null : ((ITitled)obj).getTitle();
    }

    @Override
    public String getUUID()
    {
        final IUUIDIdentifiable obj = getMain();
        return null == obj ? null : obj.getUUID();
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(employee, ou, team);
    }

    public void setEmployee(IUUIDIdentifiable employee)
    {
        this.employee = employee;
    }

    public void setOu(IUUIDIdentifiable ou)
    {
        this.ou = ou;
    }

    public void setTeam(IUUIDIdentifiable team)
    {
        this.team = team;
    }

    @Override
    public String toString()
    {
        final List<IUUIDIdentifiable> asList = Lists.newArrayList(Collections2.filter(Arrays.asList(employee, ou,
                team), new CollectionUtils.NotNullPredicate()));
        // Example: with employee and team set and ou null, the result is "{" + employee + "," +
        // team + "}". With all three null it is "{}".
        return "{" + Joiner.on(",").join(asList) + "}";
    }

    private IUUIDIdentifiable getMain()
    {
        // Returns null only when all three bindings are null.
        if (null != employee)
            return employee;
        if (null != ou)
            return ou;
        return team;
    }
}
