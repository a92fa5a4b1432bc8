/*
 * Loads advlist settings for the current list in one batched dispatch that rolls back on any
 * exception: short descriptions of all settings sets, plus the content's default settings. The set
 * fills the settings select tool through an event. The settings to apply are the session's
 * temporary settings layered over the defaults when present, otherwise the defaults, otherwise a
 * reset. Chosen settings are actualized by the checker, saved back if that reports a change, and
 * passed to the ready state in an AdvlistChangeReadyCallback.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsActualChecker;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.ITempListSettings;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.FillAdvlistSettingsToSelectToolEvent;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsShort;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsResponse;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsSetAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistSettingsShortSetResponse;

public class AdvlistDataWithPrsSelectToolHelper extends AbstractAdvlistSettingsHelper
{
    @Inject private ObjectListActive mode;
    @Inject private AdvlistSettingsActualChecker checker;

    @Override
    public void getData()
    {
        // The content UUID keys both the first-open flag and the session's temporary settings.
        final String contentUUID = contextProvider.get().getObjectList().getUuid();
        GetAdvlistSettingsSetAction getSettingsSetAction = 
                actionFactory.getAdvlistSettingsSetAction(contextProvider.get());
        
        // A null set action means getData returns without dispatching anything.
        if (getSettingsSetAction == null)
        {
            return;
        }

        // The select tool needs only short descriptions of the settings.
        getSettingsSetAction.setShort(true);
        GetAdvlistSettingsAction getContentDefaultSettingsAction =
                actionFactory.getAdvlistSettingsAction(contextProvider.get());

        // The action is flagged when the overrider reports this content's first opening in the
        // session, and the overrider is then told the opening happened.
        if (settingsOverrider.isAdvlistOpenedForFirstTimeInSession(contentUUID))
        {
            getContentDefaultSettingsAction.setWasOpenendForFirstTime(true);
            settingsOverrider.setWasAdvlistOpenedForFirstTime(contentUUID);
        }
        
        List<Action<?>> actions = Lists.<Action<?>>newArrayList(getSettingsSetAction, 
                getContentDefaultSettingsAction);
        
        // Result indices follow the order of the actions list: 0 is the settings set, 1 the
        // default settings.
        dispatchService.execute(new BatchAction(BatchAction.OnException.ROLLBACK, actions),
                new BasicCallback<BatchResult>(contextProvider.get().getReadyState())
                {

                    @Override
                    public void handleSuccess(BatchResult response)
                    {
                        GetAdvlistSettingsShortSetResponse allSettings = 
                                response.getResult(0, GetAdvlistSettingsShortSetResponse.class);
                        GetAdvlistSettingsResponse defaultSettings = 
                                response.getResult(1, GetAdvlistSettingsResponse.class);

                        List<AdvlistSettingsShort> commonSettings = allSettings.getCommonSettings();
                        // Private settings go into the inherited field rather than a local.
                        privateSettings = allSettings.getPrivateSettings();
                        AdvlistSettingsClient settings = defaultSettings.getSettings();
                        long defaultId = allSettings.getDefaultSettingsId();
                        contextProvider.get().getEventBus()
                                .fireEvent(new FillAdvlistSettingsToSelectToolEvent(privateSettings, commonSettings, defaultId));
                        
                        ITempListSettings tempSettings = settingsOverrider.getSessionSettings(contentUUID);

                        if (tempSettings != null)
                        {
                            // Temporary settings can exist without saved defaults, so an empty
                            // client settings object is created to be overridden.
                            if (settings == null)
                            {
                                settings = new AdvlistSettingsClient();
                            }
                            settingsOverrider.overrideSettings(tempSettings, settings);
                            mode.setRemoved(tempSettings.isRemoved());
                            mode.setShowRelated(tempSettings.isShowRelated());
                            // With no columns after overriding, one column per attribute code of
                            // the mode is added, in that order.
                            if (settings.getColumnList().isEmpty())
                            {
                                for (String attrCode : mode.getAttributeCodes())
                                {
                                    settings.getColumnList().add(new AdvlistColumn(attrCode));
                                }
                            }
                            // The save is fired and not awaited; the ready callback is queued
                            // whether or not it has completed.
                            if (checker.actualizeSettings(contextProvider.get(), settings, contentUUID))
                            {
                                dispatchService.execute(
                                        actionFactory.saveAdvlistSettingsAction(settings, contextProvider.get(), true), 
                                        new BasicCallback<>()
                                );
                            }
                            // The temporary settings' modified flag is passed on, while the
                            // default-settings branch passes false.
                            contextProvider.get().getReadyState()
                                    .ready(new AdvlistChangeReadyCallback(this, settings, tempSettings.isModified()));
                        }
                        else if (defaultSettings.getSettings() != null)
                        {
                            if (checker.actualizeSettings(contextProvider.get(), settings, contentUUID))
                            {
                                dispatchService.execute(
                                        actionFactory.saveAdvlistSettingsAction(settings, contextProvider.get(), true, false), 
                                        new BasicCallback<>()
                                );
                            }
                            contextProvider.get().getReadyState()
                                    .ready(new AdvlistChangeReadyCallback(this, settings, false));
                        }
                        else
                        {
                            // With neither temporary nor default settings, the inherited reset
                            // path takes over.
                            resetAdvlistSettings();
                        }
                    }
                });
    }

}
