/*
 * Callback that HideShowNavigationPanelEvent.dispatch invokes; reading isHide on the event tells
 * hide from show.
 */
package ru.weldalix.core.client.widgets.navigation;

import com.google.gwt.event.shared.EventHandler;

/**
 * Обработчик события сворачивания/разворачивания навигационной панели
 */
public interface HideShowNavigationPanelHandler extends EventHandler
{
    void onHideShowNavigationPanel(HideShowNavigationPanelEvent panelEvent);
}
