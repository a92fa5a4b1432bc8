/*
 * Holds the state that one row-mode controller shares with the settings list: the display, pending
 * save actions keyed by settings id, the object list context, the ids of rows in edit mode, and
 * the current default and active settings ids. The collections are stored as passed and handed out
 * by reference, so the controller's changes reach whoever built the context.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.rowmode;

import java.util.Map;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.settingslist.AdvlistSettingsListDisplay;

/**
 * Класс-контейнер для хранения состояния, необходимого для описания отображения компонента { список доступных сохраненных
 * настроек}
 *
 */
public class AdvlistSettingsListRowModeContext
{
    private final AdvlistSettingsListDisplay display;
    /**
     * Keyed by settings id, with one action per settings entry; a later put for the same id
     * replaces the earlier action.
     */
    private final Map<Long, Action<?>> actions;
    private final ObjectListContext objectListContext;
    /**
     * Both ids stay 0 until a setter is called, because the constructor does not set them.
     */
    private long currentDefaultSettingsId;
    private long currentActiveSettingsId;
    /**
     * Ids of settings whose rows show edit-mode cells; the controller adds an id on edit and
     * removes it on a successful save.
     */
    private final Set<Long> settingsInEditMode;

    public AdvlistSettingsListRowModeContext(AdvlistSettingsListDisplay display, Map<Long, Action<?>> actions,
            ObjectListContext objectListContext, Set<Long> settingsInEditMode)
    {
        this.display = display;
        this.actions = actions;
        this.objectListContext = objectListContext;
        this.settingsInEditMode = settingsInEditMode;
    }

    public Map<Long, Action<?>> getActions()
    {
        return actions;
    }

    public long getCurrentActiveSettingsId()
    {
        return currentActiveSettingsId;
    }

    public long getCurrentDefaultSettingsId()
    {
        return currentDefaultSettingsId;
    }

    public AdvlistSettingsListDisplay getDisplay()
    {
        return display;
    }

    public ObjectListContext getObjectListContext()
    {
        return objectListContext;
    }

    public Set<Long> getSettingsInEditMode()
    {
        return settingsInEditMode;
    }

    public void setCurrentActiveSettingsId(long currentActiveSettingsId)
    {
        this.currentActiveSettingsId = currentActiveSettingsId;
    }

    public void setCurrentDefaultSettingsId(long currentDefaultSettingsId)
    {
        this.currentDefaultSettingsId = currentDefaultSettingsId;
    }

}
