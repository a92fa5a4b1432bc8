/*
 * Loads the advanced list settings for the current content in one batched server call, asking for
 * the settings set in short form together with the content's default settings. On success it keeps
 * the private settings from the set, then takes one path: session settings are applied over the
 * defaults, the defaults are used as they are, or the settings are reset. Results are read by
 * position, so the order in which the two actions are put into the batch must match the indexes
 * used in the callback.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.common.collect.Lists;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.ITempListSettings;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsResponse;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsShortSetResponse;

/**
 * Класс для загрузки настроек расширенного списка.<br/>
 * Набор настроек запрашивается в кратком виде.
 */
public class AdvlistSettingsWithoutPrsSelectToolHelper extends AbstractAdvlistSettingsHelper
{
    /**
     * Получает настройки расширенного списка:
     * - краткий набор настроек
     * - настройки контента по умолчанию
     * В {@link #privateSettings} помещаются только приватные (пользовательские) настройки
     */
    @Override
    public void getData()
    {
        // The content UUID keys both the first-opening check here and the session settings lookup
        // in the callback.
        final String contentUUID = contextProvider.get().getObjectList().getUuid();

        GetAdvlistSettingsSetAction getSettingsSetAction = actionFactory.getAdvlistSettingsSetAction(contextProvider.get());
        // With no settings-set action the method returns before anything is sent, so the callback
        // below never runs.
        if(getSettingsSetAction == null) return;
        getSettingsSetAction.setShort(true);

        GetAdvlistSettingsAction getContentDefaultSettingsAction = actionFactory.getAdvlistSettingsAction(contextProvider.get());
        // The check is followed at once by marking the content, so only the first call per content
        // in a session flags the action.
        if(settingsOverrider.isAdvlistOpenedForFirstTimeInSession(contentUUID))
        {
            getContentDefaultSettingsAction.setWasOpenendForFirstTime(true);
            settingsOverrider.setWasAdvlistOpenedForFirstTime(contentUUID);
        }

        List<Action<?>> actions = Lists.<Action<?>>newArrayList(getSettingsSetAction, getContentDefaultSettingsAction);

        dispatchService.execute(new BatchAction(BatchAction.OnException.ROLLBACK, actions), new BasicCallback<BatchResult>(contextProvider.get().getReadyState())
        {
            @Override
            public void handleSuccess(BatchResult response)
            {
                // Index 0 holds the settings set and index 1 the defaults, matching the order of
                // the action list built above.
                GetAdvlistSettingsShortSetResponse allSettings = response.getResult(0, GetAdvlistSettingsShortSetResponse.class);
                GetAdvlistSettingsResponse defaultSettings = response.getResult(1, GetAdvlistSettingsResponse.class);

                privateSettings = allSettings.getPrivateSettings();

                AdvlistSettingsClient settings = defaultSettings.getSettings();

                ITempListSettings tempSettings = settingsOverrider.getSessionSettings(contentUUID);
                if(tempSettings != null)// Если есть настройки текущей сессии
                {
                    // Session settings exist but no defaults: an empty settings object is created
                    // so the overrides have something to be applied to.
                    if(settings == null)
                    {
                        settings = new AdvlistSettingsClient();
                    }
                    settingsOverrider.overrideSettings(tempSettings, settings);
                    // The modified flag comes from the session settings, while the defaults-only
                    // branch below always passes false.
                    contextProvider.get().getReadyState().ready(new AdvlistChangeReadyCallback(this, settings, tempSettings.isModified()));
                }
                else if(defaultSettings.getSettings() != null)// Если сессионных настроек нет, но настройки по умолчанию имеются
                {
                    contextProvider.get().getReadyState().ready(new AdvlistChangeReadyCallback(this, settings, false));
                }
                else// Если нет ни сессионных настроек, ни настроек по умолчанию
                {
                    resetAdvlistSettings();
                }
            }
        });
    }
    
}
