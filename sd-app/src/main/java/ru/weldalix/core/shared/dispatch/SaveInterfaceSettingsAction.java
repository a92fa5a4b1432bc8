/*
 * Dispatch action carrying InterfaceSettings, answered with EmptyResult.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;

/**
 * Событие для сохранения (и передачи) настроек для интерфейса
 */
@SuppressWarnings("squid:S2160")
public class SaveInterfaceSettingsAction implements Action<EmptyResult>
{
    private InterfaceSettings settings;

    public SaveInterfaceSettingsAction(InterfaceSettings settings)
    {
        this.settings = settings;
    }

    /**
     * The protected no-argument constructor leaves settings null.
     */
    protected SaveInterfaceSettingsAction()
    {

    }

    /**
     * Returns the held object itself.
     */
    public InterfaceSettings getSettings()
    {
        return settings;
    }
}
