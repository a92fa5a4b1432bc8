/*
 * Shows the scripts and modules settings section: the base settings presenter renders the items
 * the registry returns from getScriptSettings, under the scriptsAndModules title. The place
 * carries no parameters, so init does nothing.
 */
package ru.weldalix.metainfoadmin.client.script;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.admin.client.AbstractSettingsPresenter;
import ru.weldalix.admin.client.settings.SettingsItem;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfoadmin.client.SectionsDisplay;

public class ScriptsAndModulesPresenter extends AbstractSettingsPresenter
        implements
            ActivityPresenter<ScriptsAndModulesPlace>
{
    @Inject
    public ScriptsAndModulesPresenter(SectionsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(ScriptsAndModulesPlace place)
    {
        //no params
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    /**
     * Returns the registry's script settings list as is, without filtering or copying.
     */
    @Override
    protected List<SettingsItem> getSettingsItems()
    {
        return settingsRegistry.getScriptSettings();
    }

    @Override
    protected String getSettingsTitle()
    {
        return messages.scriptsAndModules();
    }

}
