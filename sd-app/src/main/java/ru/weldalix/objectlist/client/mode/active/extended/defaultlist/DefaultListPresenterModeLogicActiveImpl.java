/*
 * Drives the active mode of the default list and keeps its "show removed" and "show related" flags
 * in the user's session. On binding it subscribes to SaveListStatusEvent and, if the session holds
 * temporary settings for this list's UUID, checks them with the checker and copies both flags into
 * the shared mode before the parent binding runs. Each later SaveListStatusEvent writes the mode's
 * current flags back to the session under the same UUID.
 */
package ru.weldalix.objectlist.client.mode.active.extended.defaultlist;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsActualChecker;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEvent;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEventHandler;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.AdvlistSessionSettingsHelper;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.ITempListSettings;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.ExtendedListPresenterModeLogicActiveImpl;

/**
 * Реализация активного режима отображения стандартного списка
 */
public class DefaultListPresenterModeLogicActiveImpl<C extends ObjectListBase, R extends ObjectListContext>
        extends ExtendedListPresenterModeLogicActiveImpl<C, R, ObjectListActive, DefaultList>
        implements SaveListStatusEventHandler
{
    /**
     * Контроллер для проверки сессионных настроек на актуальность
     */
    @Inject
    AdvlistSettingsActualChecker checker;

    /**
     * Помощник временных настроек сессии
     */
    @Inject
    AdvlistSessionSettingsHelper sessionSettingsHelper;

    @Override
    public void onSaveListStatus(SaveListStatusEvent event)
    {
        // Stores the flags under the list's UUID, the same key onBind reads from, together with
        // the event's presentation-changed flag.
        sessionSettingsHelper.saveOverridedSettings(getContext().getObjectList().getUuid(), mode.isRemoved(),
                mode.isShowRelated(), event.isPresentationChanged(), null);
    }

    @Override
    protected void onBind()
    {
        registerHandler(getContext().getEventBus().addHandler(SaveListStatusEvent.getType(), this));

        String contentId = getContext().getObjectList().getUuid();
        ITempListSettings tempSettings = sessionSettingsHelper.getSessionSettings(contentId);

        // With no stored settings the mode keeps the flags it already had.
        if(tempSettings != null)
        {
            String sessionSettingId = sessionSettingsHelper.getSessionSettingId(contentId);
            checker.actualizeSessionSettings(sessionSettingId, mode, tempSettings);
            mode.setRemoved(tempSettings.isRemoved());
            mode.setShowRelated(tempSettings.isShowRelated());
        }

        // Runs last, so the parent binding already sees the restored flags in the mode.
        super.onBind();
    }
}
