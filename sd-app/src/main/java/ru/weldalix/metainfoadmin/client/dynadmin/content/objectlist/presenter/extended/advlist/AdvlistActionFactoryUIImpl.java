/*
 * Serves as the admin panel's factory for advanced list server actions: getting, resetting and
 * saving list settings. Every method returns null whatever its arguments, so this factory never
 * builds a server action. Any caller that dispatches the result must handle a null action.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.extended.advlist;

import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvlistActionFactory;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetAction;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistActiveSettingsAction;
import ru.weldalix.objectlist.shared.advlist.ResetAdvlistDefaultSettingsAction;
import ru.weldalix.objectlist.shared.advlist.SaveAdvlistSettingsAction;

/**
 * Фабрика действий на сервер для расширенной табличной формы для АП (AdminPanel)
 */
public class AdvlistActionFactoryUIImpl implements AdvlistActionFactory
{

    @Override
    public GetAdvlistSettingsAction getAdvlistSettingsAction(long settingsId, ObjectListContext context)
    {
        // Returns null for any settings id and context.
        return null;
    }

    @Override
    public GetAdvlistSettingsAction getAdvlistSettingsAction(ObjectListContext context)
    {
        // Returns null for any context.
        return null;
    }

    @Override
    public GetAdvlistSettingsSetAction getAdvlistSettingsSetAction(ObjectListContext context)
    {
        // Returns null whatever the context, so no settings set is requested.
        return null;
    }

    @Override
    public ResetAdvlistActiveSettingsAction resetAdvlistActiveSettingsAction(ObjectListContext context)
    {
        // Returns null; no reset of the active settings is built.
        return null;
    }

    @Override
    public ResetAdvlistDefaultSettingsAction resetAdvlistDefaultSettingsAction(ObjectListContext context)
    {
        // Returns null; no reset of the default settings is built.
        return null;
    }

    @Override
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettings settings, boolean isNew,
            boolean isDefault, boolean isActive, ObjectListContext context)
    {
        // Returns null regardless of the settings and of the new, default and active flags.
        return null;
    }

    @Override
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettingsClient clientSettings,
            ObjectListContext context, boolean isActive)
    {
        // Returns null for any client settings and active flag.
        return null;
    }

    @Override
    public SaveAdvlistSettingsAction saveAdvlistSettingsAction(AdvlistSettingsClient clientSettings,
            ObjectListContext context, boolean isActive, boolean setActiveOnly)
    {
        // Returns null even when setActiveOnly is true.
        return null;
    }

}
