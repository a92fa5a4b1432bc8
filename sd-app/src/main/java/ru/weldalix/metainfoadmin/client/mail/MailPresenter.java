/*
 * Mail settings section page. It supplies AbstractSettingsPresenter with the mail entries from the
 * settings registry and the mail menu title. init ignores the place, so the page looks the same
 * for every MailPlace.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.admin.client.AbstractSettingsPresenter;
import ru.weldalix.admin.client.settings.SettingsItem;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfoadmin.client.SectionsDisplay;

/**
 * Presenter для настроек почтовых сообщений
 *
 */
public class MailPresenter extends AbstractSettingsPresenter implements ActivityPresenter<MailPlace>
{
    @Inject
    public MailPresenter(SectionsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(MailPlace place)
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    protected List<SettingsItem> getSettingsItems()
    {
        // The list of entries comes entirely from the registry; this class adds or filters none.
        return settingsRegistry.getMailSettings();
    }

    @Override
    protected String getSettingsTitle()
    {
        return messages.menuItemMailSetting();
    }
}
