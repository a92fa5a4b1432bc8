/*
 * Dispatch action carrying a PersonalSettings value and the UUID of the user it belongs to,
 * answered with a SimpleResult of Void. Unlike SaveCurrentUserPersonalSettingsAction, it names the
 * user explicitly.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Действие для сохранения доп. полей персональных настроек указанного пользователя
 */
public class SaveUserPersonalSettingsByUuidAction implements Action<SimpleResult<Void>>
{
    private PersonalSettings settings;

    private String userUuid;

    /**
     * The settings come first, then the user UUID, and neither is checked.
     */
    public SaveUserPersonalSettingsByUuidAction(PersonalSettings settings, String userUuid)
    {
        this.settings = settings;
        this.userUuid = userUuid;
    }

    /**
     * Leaves both fields null.
     */
    protected SaveUserPersonalSettingsByUuidAction()
    {
    }

    public PersonalSettings getSettings()
    {
        return settings;
    }

    public String getUserUuid()
    {
        return userUuid;
    }
}
