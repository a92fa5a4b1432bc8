/*
 * Holds the state of one section of the settings table, shared between the code that builds a
 * section and AdvlistSettingsListSectionController. Title, code, display, settings list, pending
 * actions and the edit-mode id set are fixed at construction. They are stored as given, without
 * copying, so changes the controller makes (such as putting actions) are seen by whoever passed
 * the collections in. The active and default settings ids, the start row, the cleared flag and the
 * column list are mutable. Callers adjust them before asking the controller to refresh the
 * display.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.sections;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListDisplay;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * <p>
 * Контекст для секции таблицы настроек {@link AdvlistSettingsListSectionController}
 * </p>
 * <br>
 */
public class AdvlistSettingsListSectionContext
{

    /**
     * Pending server actions keyed by settings id; the controller puts a save action here when a
     * settings row changes.
     */
    private final Map<Long, Action<?>> actions;

    private final String code;

    /**
     * Starts empty and is handed out by reference, so callers add column indexes directly;
     * refreshDisplay redraws only the columns listed here.
     */
    private final List<Integer> columnsToRedraw = Lists.newArrayList();

    /**
     * Zero until set; the controller compares it with a changed settings id to flag the save
     * action.
     */
    private long currentActiveSettingsId;

    private long currentDefaultSettingsId;

    private final AdvlistSettingsListDisplay display;

    private final ObjectListContext objectListContext;

    private final List<AdvlistSettingsClient> settings;

    private final Set<Long> settingsInEditMode;

    /**
     * First table row of this section's settings, set by the controller to the header row plus
     * one.
     */
    private int startIndex = 0;

    private final String title;

    /**
     * True initially, so the first refresh writes the section header and assigns row indexes
     * rather than looking them up.
     */
    private boolean tableCleared = true;

    public AdvlistSettingsListSectionContext(String title, String code, List<AdvlistSettingsClient> settings,
            AdvlistSettingsListDisplay display, Map<Long, Action<?>> actions, ObjectListContext objectListContext,
            Set<Long> settingsInEditMode)
    {
        this.title = title;
        this.code = code;
        this.settings = settings;
        this.display = display;
        this.actions = actions;
        this.objectListContext = objectListContext;
        this.settingsInEditMode = settingsInEditMode;
    }

    public Map<Long, Action<?>> getActions()
    {
        return this.actions;
    }

    public String getCode()
    {
        return this.code;
    }

    /**
     * Индексы столбцов, которые нужно обновить
     */
    public List<Integer> getColumnsToRedraw()
    {
        return this.columnsToRedraw;
    }

    public long getCurrentActiveSettingsId()
    {
        return this.currentActiveSettingsId;
    }

    public long getCurrentDefaultSettingsId()
    {
        return this.currentDefaultSettingsId;
    }

    public AdvlistSettingsListDisplay getDisplay()
    {
        return this.display;
    }

    public ObjectListContext getObjectListContext()
    {
        return this.objectListContext;
    }

    public List<AdvlistSettingsClient> getSettings()
    {
        return this.settings;
    }

    public Set<Long> getSettingsInEditMode()
    {
        return this.settingsInEditMode;
    }

    public int getStartIndex()
    {
        return this.startIndex;
    }

    public String getTitle()
    {
        return this.title;
    }

    public boolean isTableCleared()
    {
        return this.tableCleared;
    }

    public void setCurrentActiveSettingsId(long currentActiveSettingsId)
    {
        this.currentActiveSettingsId = currentActiveSettingsId;
    }

    public void setCurrentDefaultSettingsId(long currentDefaultSettingsId)
    {
        this.currentDefaultSettingsId = currentDefaultSettingsId;
    }

    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    public void setTableCleared(boolean tableCleared)
    {
        this.tableCleared = tableCleared;
    }
}
