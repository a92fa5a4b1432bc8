/*
 * Declares how the dispatch actions for advlist settings are built: fetching one settings record
 * by id or the default for a list, fetching the whole set, resetting active or default settings,
 * and saving settings. Each method takes the ObjectListContext of the list it acts on. The helper
 * in this document treats a null set action as nothing to load, so implementations may return null
 * there.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetAction;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistActiveSettingsAction;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistDefaultSettingsAction;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsAction;

public interface AdvlistActionFactory
{
    public GetAdvlistSettingsAction getAdvlistSettingsAction(long settingsId, ObjectListContext context);
    public GetAdvlistSettingsAction getAdvlistSettingsAction(ObjectListContext context);
    public GetAdvlistSettingsSetAction getAdvlistSettingsSetAction(ObjectListContext context);
    public ResetAdvlistActiveSettingsAction resetAdvlistActiveSettingsAction(ObjectListContext context);
    public ResetAdvlistDefaultSettingsAction resetAdvlistDefaultSettingsAction(ObjectListContext context);
    /**
     * The fullest save form takes AdvlistSettings rather than the client form, with explicit flags
     * for updating the active settings and for marking them active or default.
     */
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettings settings, boolean updateActiveSettings, 
            boolean isActive, boolean isDefault, ObjectListContext context);
    /**
     * The shorter overloads take client settings; the helper calls this form with isActive true
     * and the four-argument form with isActive true and isDefault false.
     */
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettingsClient settings, ObjectListContext context, boolean isActive);
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettingsClient settings, ObjectListContext context, boolean isActive, boolean isDefault);
}
