/*
 * Dispatch result that wraps a single InterfaceSettings value; getSettings returns that stored
 * object itself, and the protected no-argument constructor leaves it null.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;

public class GetInterfaceSettingsResult implements Result
{
    private InterfaceSettings settings;

    public GetInterfaceSettingsResult(InterfaceSettings settings)
    {
        this.settings = settings;
    }

    // for GWT
    protected GetInterfaceSettingsResult()
    {
        super();
    }

    /**
     * @return Returns the settings.
     */
    public InterfaceSettings getSettings()
    {
        return settings;
    }
}
