/*
 * GWT event that tells handlers whether the navigation panel is being hidden or shown. All
 * instances share one static TYPE, which both getType and getAssociatedType return, so handlers
 * registered under getType receive every instance. dispatch calls onHideShowNavigationPanel.
 */
package ru.weldalix.core.client.widgets.navigation;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие сворачивания/разворачивания навигационной панели
 */
public class HideShowNavigationPanelEvent extends GwtEvent<HideShowNavigationPanelHandler>
{
    /**
     * Тип события
     */
    private static GwtEvent.Type<HideShowNavigationPanelHandler> TYPE = new GwtEvent.Type<HideShowNavigationPanelHandler>();

    /**
     * True means hide and false means show. The value is fixed at construction.
     */
    private boolean hide;

    public static GwtEvent.Type<HideShowNavigationPanelHandler> getType()
    {
        return TYPE;
    }

    public HideShowNavigationPanelEvent(boolean hide)
    {
        this.hide = hide;
    }

    /**
     * @see com.google.gwt.event.shared.GwtEvent#getAssociatedType()
     */
    @Override
    public Type<HideShowNavigationPanelHandler> getAssociatedType()
    {
        return TYPE;
    }

    public boolean isHide()
    {
        return hide;
    }

    @Override
    protected void dispatch(HideShowNavigationPanelHandler handler)
    {
        handler.onHideShowNavigationPanel(this);
    }
}
