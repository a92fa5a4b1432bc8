/*
 * A mutable holder that pairs a crumb with navigation settings for the breadcrumb editing panel.
 * Both values are set in the constructor and can be replaced later through the setters. Nothing is
 * validated, so null is accepted for either value.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Контекст панели редактирования навигационной цепочки
 */

public class BreadCrumbContext
{
    private Crumb crumb;
    private NavigationSettings settings;

    public BreadCrumbContext(Crumb crumb, NavigationSettings settings)
    {
        this.crumb = crumb;
        this.settings = settings;
    }
    
    public Crumb getCrumb()
    {
        return crumb;
    }

    public NavigationSettings getSettings()
    {
        return settings;
    }

    public void setCrumb(Crumb crumb)
    {
        this.crumb = crumb;
    }

    public void setSettings(NavigationSettings settings)
    {
        this.settings = settings;
    }
    
}
