/*
 * Button that hides the navigation panel. It passes the hide-panel style, the hide tooltip text
 * and the hide icon to the shared base constructor.
 */
package ru.weldalix.core.client.widgets.navigation;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Кнопка скрытия панели навигации
 */
public class HideNavigationPanel extends HideShowNavigationPanel
{
    @Inject
    public HideNavigationPanel(WidgetResources resources, CommonMessages messages)
    {
        super(resources.navTreeCss().hidePanel(), messages.hideNavigationPanel(), resources.hideHavigationPanel());
    }
}
