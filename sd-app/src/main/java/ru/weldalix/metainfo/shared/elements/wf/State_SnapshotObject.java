/*
 * Carries a lifecycle state for GWT RPC. It is filled through __init__ setters after the
 * no-argument constructor and then read through the State getters. Actions, conditions and action
 * order are each kept twice, once for entering the state and once for leaving it, and every getter
 * that takes a boolean picks one of the pair by that flag. The full and declared action and
 * condition sets are stored separately; neither is derived from the other here. Equality, hashing
 * and sorted actions are delegated to StateEqualsAdapter and SortedActionsAdapter, which receive
 * this object.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.SortedActionsAdapter;
import ru.weldalix.metainfo.shared.elements.adapters.StateEqualsAdapter;

/**
 * Срез состояния для передачи на клиент. Действия, условия и порядок действий хранятся отдельно
 * для входа в состояние и выхода из него.
 */
public class State_SnapshotObject implements State, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String description;
    private Color color;
    private boolean enabled;
    private boolean hardcoded;
    private boolean inherits;
    private ClassFqn metaClass;
    private ClassFqn declaredMetaClass;
    private StateResponsible responsible;
    private ResponsibleType responsibleType;
    /**
     * Collection fields start empty rather than null, so a getter returns an empty collection when
     * its __init__ call is skipped. The fields are declared with the concrete ArrayList and
     * HashSet types.
     */
    private ArrayList<StateSetting> stateSettings = Lists.newArrayList();
    private HashSet<Action> preActions = Sets.newHashSet();
    private HashSet<Action> postActions = Sets.newHashSet();
    private HashSet<Action> declaredPreActions = Sets.newHashSet();
    private HashSet<Action> declaredPostActions = Sets.newHashSet();
    private HashSet<Condition> preConditions = Sets.newHashSet();
    private HashSet<Condition> postConditions = Sets.newHashSet();
    private HashSet<Condition> declaredPreConditions = Sets.newHashSet();
    private HashSet<Condition> declaredPostConditions = Sets.newHashSet();
    /**
     * Action codes in execution order. They are stored apart from the action sets, and nothing
     * here checks that each code matches an action in the matching set.
     */
    private ArrayList<String> preActionsOrder = Lists.newArrayList();
    private ArrayList<String> postActionsOrder = Lists.newArrayList();

    public State_SnapshotObject()
    {
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__color(Color color)
    {
        this.color = color;
    }

    public void __init__declaredMetaClass(ClassFqn declaredMetaClass)
    {
        this.declaredMetaClass = declaredMetaClass;
    }

    public void __init__declaredPostActions(Collection<Action> actions)
    {
        // Each collection setter copies its argument into a new set, so later changes to the
        // caller's collection do not reach this object. Copying into a HashSet collapses
        // duplicates by the elements' equals, and a null argument makes the Guava factory throw.
        this.declaredPostActions = Sets.newHashSet(actions);
    }

    public void __init__declaredPostConditions(Collection<Condition> conditions)
    {
        this.declaredPostConditions = Sets.newHashSet(conditions);
    }

    public void __init__declaredPreActions(Collection<Action> actions)
    {
        this.declaredPreActions = Sets.newHashSet(actions);
    }

    public void __init__declaredPreConditions(Collection<Condition> conditions)
    {
        this.declaredPreConditions = Sets.newHashSet(conditions);
    }

    public void __init__description(String description)
    {
        this.description = description;
    }

    public void __init__enabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void __init__hardcoded(boolean hardcoded)
    {
        this.hardcoded = hardcoded;
    }

    public void __init__inherits(boolean inherits)
    {
        this.inherits = inherits;
    }

    public void __init__metaClass(ClassFqn metaClass)
    {
        this.metaClass = metaClass;
    }

    public void __init__postActions(Collection<Action> actions)
    {
        this.postActions = Sets.newHashSet(actions);
    }

    public void __init__postActionsOrder(List<String> order)
    {
        this.postActionsOrder = Lists.newArrayList(order);
    }

    public void __init__postConditions(Collection<Condition> conditions)
    {
        this.postConditions = Sets.newHashSet(conditions);
    }

    public void __init__preActions(Collection<Action> actions)
    {
        this.preActions = Sets.newHashSet(actions);
    }

    public void __init__preActionsOrder(List<String> order)
    {
        // Order lists are copied too, but as lists, so duplicates and positions are kept exactly
        // as given.
        this.preActionsOrder = Lists.newArrayList(order);
    }

    public void __init__preConditions(Collection<Condition> conditions)
    {
        this.preConditions = Sets.newHashSet(conditions);
    }

    public void __init__responsible(StateResponsible responsible)
    {
        this.responsible = responsible;
    }

    public void __init__responsibleType(ResponsibleType responsibleType)
    {
        this.responsibleType = responsibleType;
    }

    public void __init__stateSettings(List<StateSetting> stateSettings)
    {
        this.stateSettings = Lists.newArrayList(stateSettings);
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Both equals and hashCode delegate to StateEqualsAdapter with this object, so no field of
        // this class is compared here.
        return StateEqualsAdapter.equals(this, obj);
    }

    @Override
    public Set<Action> getActions(boolean isPreActions)
    {
        // Returns the stored set itself, not a copy, so changes made through it alter this state;
        // true selects entry actions and false selects exit actions.
        return isPreActions ? preActions : postActions;
    }

    @Override
    public List<String> getActionsOrder(boolean isPreActions)
    {
        return isPreActions ? preActionsOrder : postActionsOrder;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public Color getColor()
    {
        return color;
    }

    @Override
    public Set<Condition> getConditions(boolean isPreConditions)
    {
        return isPreConditions ? preConditions : postConditions;
    }

    @Override
    public Set<Action> getDeclaredActions(boolean isPreActions)
    {
        return isPreActions ? declaredPreActions : declaredPostActions;
    }

    @Override
    public Set<Condition> getDeclaredConditions(boolean isPreConditions)
    {
        return isPreConditions ? declaredPreConditions : declaredPostConditions;
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return declaredMetaClass;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    @Override
    public StateResponsible getResponsible()
    {
        return responsible;
    }

    @Override
    public ResponsibleType getResponsibleType()
    {
        return responsibleType;
    }

    @Override
    public List<Action> getSortedActions(boolean isPreActions)
    {
        // Computed by SortedActionsAdapter from this object on every call; nothing is cached.
        return SortedActionsAdapter.process(this, isPreActions);
    }

    @Override
    public StateSetting getStateSetting(String settingCode)
    {
        // Linear scan that returns the first setting whose code matches, so when codes repeat the
        // later settings are never returned. A null settingCode throws NullPointerException as
        // soon as one setting is checked.
        for (StateSetting setting : stateSettings)
        {
            if (settingCode.equals(setting.getCode()))
            {
                return setting;
            }
        }
        return null;
    }

    @Override
    public List<StateSetting> getStateSettings()
    {
        return stateSettings;
    }

    @Override
    public Map<String, StateSetting> getStateSettings(Collection<String> attrCodes)
    {
        // Builds a new map on each call, and codes not found among the settings are simply absent.
        // For example, attrCodes {a, b} against settings a and c yields a map with only a. If two
        // settings share a code, the later one in the list overwrites the earlier.
        Map<String, StateSetting> result = Maps.newHashMap();
        for (StateSetting setting : stateSettings)
        {
            if (attrCodes.contains(setting.getCode()))
            {
                result.put(setting.getCode(), setting);
            }
        }
        return result;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public int hashCode()
    {
        return StateEqualsAdapter.hashCode(this);
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public boolean isHardcoded()
    {
        return hardcoded;
    }

    @Override
    public boolean isInherits()
    {
        return inherits;
    }

    @Override
    public String toString()
    {
        // Prints only code and title.
        return "State [code=" + code + ", title=" + title + "]";
    }
}
