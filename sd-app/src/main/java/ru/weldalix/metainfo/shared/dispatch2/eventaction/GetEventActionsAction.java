package ru.weldalix.metainfo.shared.dispatch2.eventaction;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Получить все действия на события. Возвращается список действий на события (см {@link ru.weldalix.metainfo.shared.eventaction.EventAction}), отвечающих условиям
 * <br>  разрешенным типам сообщений (permittedEventTypes был получен не пустым)
 * <br>  запрещенным типам сообщений (prohibitedEventTypes был получен не пустым)
 * Если одновременно есть и разрешенный и запрещенный фильтры, то запрещенный имеет приоритет над разрешенным.
 *
 */
public class GetEventActionsAction implements Action<GetEventActionsResponse>
{
    /**
     * No constructor or setter assigns this, so the getter always returns null.
     */
    private ArrayList<String> codes;
    /**
     * A null filter stays null rather than becoming an empty set, so readers must check for null.
     */
    private HashSet<EventType> permittedEventTypes;
    private HashSet<ClassFqn> fqns;
    private HashSet<EventType> prohibitedEventTypes;
    /**
     * Passed through as given; no range is checked here.
     */
    private int sortDirection;

    /**
     * Public no-argument constructor; leaves every filter null.
     */
    public GetEventActionsAction()
    {
    }

    /**
     * Each collection is copied into a new HashSet, so later changes to the caller's collections
     * do not affect this request.
     */
    public GetEventActionsAction(Set<EventType> permittedEventTypes,
        Set<EventType> prohibitedEventTypes, int sortDirection, @Nullable Collection<ClassFqn> fqns)
    {
        if (permittedEventTypes != null)
        {
            this.permittedEventTypes = Sets.newHashSet(permittedEventTypes);
        }
        if (prohibitedEventTypes != null)
        {
            this.prohibitedEventTypes = Sets.newHashSet(prohibitedEventTypes);
        }
        // Null fqns leaves the field null, which is distinct from an empty set.
        if(fqns != null)
        {
            this.fqns = Sets.newHashSet(fqns);
        }
        this.sortDirection = sortDirection;
    }

    public Collection<String> getCodes()
    {
        return codes;
    }

    /**
     * May return null when no classes were given.
     */
    public Set<ClassFqn> getFqns()
    {
        return fqns;
    }
    
    /**
     * получить фильтр для разрешенных типов сообщений
     */
    public Set<EventType> getPermittedEventTypes()
    {
        return permittedEventTypes;
    }
    /**
     * получить фильтр для запрещенных типов сообщений
     */
    public Set<EventType> getProhibitedEventTypes()
    {
        return prohibitedEventTypes;
    }

    public int getSortDirection()
    {
        return sortDirection;
    }
}
