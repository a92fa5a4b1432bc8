/*
 * Shows the business process section of the settings: the inherited settings page logic takes its
 * items from the registry's process settings and its heading from the business process menu
 * message.
 */
package ru.weldalix.admin.client;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.admin.client.settings.SettingsItem;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfoadmin.client.SectionsDisplay;

/**
 * Презентер настройки системы для раздела "Бизнес процесс"
 */
public class ProcessSettingsPresenter extends AbstractSettingsPresenter implements
        ActivityPresenter<ProcessSettingsPlace>
{
    /**
     * Конструктор.
     */
    @Inject
    public ProcessSettingsPresenter(SectionsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * The place carries no data, so nothing is read from it.
     */
    @Override
    public void init(ProcessSettingsPlace place)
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
        // Process list only; the system settings presenter asks the same registry for its other
        // list.
        return settingsRegistry.getProcessSettings();
    }

    @Override
    protected String getSettingsTitle()
    {
        return messages.menuItemBusinessProcessSettings();
    }
}
