/*
 * Sends a whole NavigationSettings object, held by reference rather than copied, with a result
 * wrapping NavigationSettings.
 */
package ru.weldalix.core.shared.navigationsettings.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

public class SaveNavigationSettingsAction implements Action<SimpleResult<NavigationSettings>>
{
    private NavigationSettings settings;
    
    public SaveNavigationSettingsAction(NavigationSettings settings)
    {
        this.settings = settings;
    }
    
    /**
     * The protected no-argument constructor leaves the settings field null.
     */
    protected SaveNavigationSettingsAction() {};
    
    public NavigationSettings getSettings()
    {
        return this.settings;
    }
    
}
