/*
 * Shows the general system settings section: the inherited settings page logic builds it from the
 * registry's system settings list and titles it with the settings menu message.
 */
package ru.weldalix.admin.client;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.admin.client.settings.SettingsItem;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfoadmin.client.SectionsDisplay;

/**
 * Презентер для раздела настройки системы
 */
public class SystemSettingsPresenter extends AbstractSettingsPresenter
        implements ActivityPresenter<SystemSettingsPlace>
{
    /**
     * Конструктор.
     */
    @Inject
    public SystemSettingsPresenter(SectionsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Nothing to read: SystemSettingsPlace is a single instance without parameters.
     */
    @Override
    public void init(SystemSettingsPlace place)
    {
        // nothing
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    protected List<SettingsItem> getSettingsItems()
    {
        // Items come from the registry each time this is called; this presenter keeps no copy.
        return settingsRegistry.getSystemSettings();
    }

    @Override
    protected String getSettingsTitle()
    {
        return messages.menuItemSettings();
    }
}
