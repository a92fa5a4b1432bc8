/*
 * Dispatch action carrying a PersonalSettings value and no user identifier, answered with a
 * SimpleResult of Void.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Событие для сохранения доп. полей персональных настроек текущего пользователя
 */
public class SaveCurrentUserPersonalSettingsAction implements Action<SimpleResult<Void>>
{
    private PersonalSettings settings;

    public SaveCurrentUserPersonalSettingsAction(PersonalSettings settings)
    {
        this.settings = settings;
    }

    /**
     * The protected no-argument constructor leaves settings null.
     */
    protected SaveCurrentUserPersonalSettingsAction()
    {
    }

    /**
     * Returns the held object itself.
     */
    public PersonalSettings getSettings()
    {
        return settings;
    }
}
