/*
 * Button that shows the navigation panel. It passes the show-panel style, tooltip and icon to the
 * shared base, and it is a singleton, so injection yields one shared instance.
 */
package ru.weldalix.core.client.widgets.navigation;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Кнопка разворачивания панели навигации
 */
@Singleton
public class ShowNavigationPanel extends HideShowNavigationPanel
{
    @Inject
    public ShowNavigationPanel(WidgetResources resources, CommonMessages messages)
    {
        super(resources.navTreeCss().showPanel(), messages.showNavigationPanel(), resources.showHavigationPanel());
    }
}
