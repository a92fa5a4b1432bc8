/*
 * Holds the client-side state of an object list in active mode: search text, a select-list filter,
 * the selected objects, the removed and related flags, per-object permissions, and the tools,
 * toolbar features and state transitions that arrive with the list metainfo. Most members are
 * plain getters and setters. The three metainfo-derived fields stay null until
 * receiveMetainfoResponse has been called. The permission map is created lazily on first access,
 * so its getter never returns null.
 */
package ru.weldalix.objectlist.client.mode.active;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.objectlist.client.mode.ObjectListModeImpl;

/**
 * Режим списка объектов
 */
public class ObjectListActive extends ObjectListModeImpl
{
    private String searchString;
    private Pair<String, DtObject> selectListFilter;
    /**
     * Набор выбранных объектов
     */
    private Set<DtObject> selectedObjects = Sets.newHashSet();
    /**
     * Read by ShowRemovedToolPresenterActive, which picks the button caption from it and re-runs
     * its action on object load when it is true.
     */
    private boolean removed;
    private boolean showRelated;
    /**
     * Left null until getObjectPermissions first creates it.
     */
    private Map<String, PermissionHolder> objectPermissions;
    /**
     * Starts as true and changes only through its setter.
     */
    private boolean checkObjectPermissions = true;

    /**
     * Карта: ключ - идентификатор инструмента, значение - инструмент.
     */
    @CheckForNull
    private LinkedHashMap<String, ActionTool> tools;

    /**
     * Null until receiveMetainfoResponse copies it from the response, like tools and targetStates.
     */
    @CheckForNull
    private HashSet<String> toolBarFeatures;

    /** Коды допустимых переходов по кодам исходных состояний */
    private HashMap<String, ArrayList<String>> targetStates;

    // toolPanel массовых операций
    private ToolPanel massOperationsToolPanel;

    public ToolPanel getMassOperationsToolPanel()
    {
        return massOperationsToolPanel;
    }

    @Override
    public Map<String, PermissionHolder> getObjectPermissions()
    {
        // The first call on a fresh instance allocates an empty map. Later calls return that same
        // map, so entries a caller puts into it are kept.
        if (objectPermissions == null)
            objectPermissions = Maps.newHashMap();
        return objectPermissions;
    }

    public String getSearchString()
    {
        return searchString;
    }

    @Override
    public Set<DtObject> getSelectedObjects()
    {
        // Returns the held set itself, so a caller that adds or removes objects changes this
        // mode's selection.
        return selectedObjects;
    }

    public Pair<String, DtObject> getSelectListFilter()
    {
        return selectListFilter;
    }

    public HashMap<String, ArrayList<String>> getTargetStates()
    {
        return targetStates;
    }

    public Set<String> getToolBarFeatures()
    {
        return toolBarFeatures;
    }

    public LinkedHashMap<String, ActionTool> getTools()
    {
        return tools;
    }

    @Override
    public boolean isRemoved()
    {
        return removed;
    }

    public boolean isShowRelated()
    {
        return showRelated;
    }

    @Override
    public void receiveMetainfoResponse(GetMetainfoForObjectListResponse response)
    {
        // super runs first. Then the three fields are replaced by whatever this response holds,
        // overwriting values from any earlier response, including nulls.
        super.receiveMetainfoResponse(response);
        this.tools = response.getTools();
        this.toolBarFeatures = response.getToolBarFeatures();
        this.targetStates = response.getTargetStates();
    }

    public void setMassOperationsToolPanel(ToolPanel massOperationsToolPanel)
    {
        this.massOperationsToolPanel = massOperationsToolPanel;
    }

    public void setRemoved(boolean removed)
    {
        this.removed = removed;
    }

    public void setSearchString(String searchString)
    {
        this.searchString = searchString;
    }

    public void setSelectedObjects(Set<DtObject> selectedObjects)
    {
        // Replaces the set reference itself; the initial empty set is dropped, so passing null
        // makes getSelectedObjects return null.
        this.selectedObjects = selectedObjects;
    }

    public void setSelectListFilter(Pair<String, DtObject> selectListFilter)
    {
        this.selectListFilter = selectListFilter;
    }

    public void setShowRelated(boolean value)
    {
        showRelated = value;
    }

    public boolean isCheckObjectPermissions()
    {
        return checkObjectPermissions;
    }

    public void setCheckObjectPermissions(boolean checkObjectPermissions)
    {
        this.checkObjectPermissions = checkObjectPermissions;
    }
}
