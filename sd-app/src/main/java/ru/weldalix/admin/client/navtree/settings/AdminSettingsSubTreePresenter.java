/*
 * Generic base presenter for the settings sub-menus of the admin navigation tree: it passes the
 * display and event bus to the admin sub-tree presenter and gives subclasses an injected settings
 * registry.
 */
package ru.weldalix.admin.client.navtree.settings;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.admin.client.navtree.AdminSubNavigationTreePresenter;
import ru.weldalix.admin.client.settings.SettingsRegistry;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeDisplay;

/**
 * Базовый класс для всех подпунктов настроек
 */
public class AdminSettingsSubTreePresenter<T extends SettingsSubNTree> extends AdminSubNavigationTreePresenter<T>
{
    @Inject
    protected SettingsRegistry settingsRegistry;

    @Inject
    public AdminSettingsSubTreePresenter(SubNavigationTreeDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
}
