/*
 * Holds mutable display options for the event actions list: which action types are offered and
 * whether add, edit, delete and link controls appear. As an injected singleton, one shared
 * instance is read by all consumers of the injector. Values set by one caller are therefore seen
 * by every later reader.
 */
package ru.weldalix.metainfo.client.eventaction;

import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Set;

import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.eventaction.ActionType;

@Singleton
public class EventActionsPresenterSettings
{
    /**
     * Starts with every ActionType; the linked set keeps enum declaration order, so offered types
     * appear in that order.
     */
    private Set<ActionType> actionTypes = Sets.newLinkedHashSet(Arrays.asList(ActionType.values()));
    /**
     * Every control flag defaults to true, so an untouched instance shows the full set of
     * controls.
     */
    private boolean withAdd = true;
    private boolean withEdit = true;
    private boolean withDelete = true;
    private boolean withLinks = true;

    public Set<ActionType> getActionTypes()
    {
        return actionTypes;
    }

    public boolean isWithAdd()
    {
        return withAdd;
    }

    public boolean isWithDelete()
    {
        return withDelete;
    }

    public boolean isWithEdit()
    {
        return withEdit;
    }

    public boolean isWithLinks()
    {
        return withLinks;
    }

    /**
     * Keeps the given set itself rather than a copy, so later changes by the caller show up here.
     */
    public void setActionTypes(Set<ActionType> actionTypes)
    {
        this.actionTypes = actionTypes;
    }

    public void setWithAdd(boolean withAdd)
    {
        this.withAdd = withAdd;
    }

    public void setWithDelete(boolean withDelete)
    {
        this.withDelete = withDelete;
    }

    public void setWithEdit(boolean withEdit)
    {
        this.withEdit = withEdit;
    }

    public void setWithLinks(boolean withLinks)
    {
        this.withLinks = withLinks;
    }
}
