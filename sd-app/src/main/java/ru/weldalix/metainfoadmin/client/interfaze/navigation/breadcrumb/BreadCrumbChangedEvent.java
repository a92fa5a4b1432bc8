/*
 * A GWT event that carries the navigation settings and the crumb that changed. Its dispatch method
 * calls onBreadCrumbChanged on each handler. Both payload fields are set once in the constructor
 * and are not checked for null.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;

/**
 * Событие изменения хлебной крошки
 */

public class BreadCrumbChangedEvent extends GwtEvent<BreadCrumbChangedHandler>
{

    /**
     * getType and getAssociatedType return this single shared instance, so handlers registered
     * under getType receive these events.
     */
    private static Type<BreadCrumbChangedHandler> TYPE = new Type<>();
    private final NavigationSettings settings;
    private final Crumb crumb;

    public static Type<BreadCrumbChangedHandler> getType()
    {
        return TYPE;
    }

    public BreadCrumbChangedEvent(NavigationSettings settings, Crumb crumb)
    {
        this.settings = settings;
        this.crumb = crumb;
    }
    
    @Override
    public Type<BreadCrumbChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Crumb getCrumb()
    {
        return crumb;
    }

    public NavigationSettings getSettings()
    {
        return settings;
    }
    
    @Override
    protected void dispatch(BreadCrumbChangedHandler handler)
    {
        handler.onBreadCrumbChanged(this);
    }

}
