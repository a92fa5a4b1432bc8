/*
 * Drives the checkbox that shows related objects in the associated list. A change is written into
 * the ObjectListActive mode, triggers a list-status save event and then refreshes the list content
 * through the parent context's bus. The checkbox is set from the session settings at bind time and
 * then follows every SetAdvlistSettingsEvent.
 */
package ru.weldalix.objectlist.client.mode.active;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.content.toolbar.display.EventFilterToolDisplay;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvlistSettingsActualChecker;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEvent;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.AdvlistSessionSettingsHelper;
import ru.weldalix.objectlist.client.extended.advlist.tempsettings.ITempListSettings;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SetAdvlistSettingsEventHandler;
import ru.weldalix.objectlist.client.toolbar.EventFilterToolPresenterBase;

/**
 * Presenter инструмента просмотра связанных
 */
public class EventFilterToolPresenterActive<R extends ObjectListContext> extends EventFilterToolPresenterBase<R>
        implements ValueChangeHandler<Boolean>, SetAdvlistSettingsEventHandler
{
    @Inject
    private AdvlistSettingsActualChecker checker;
    @Inject
    private AdvlistSessionSettingsHelper sessionSettingsHelper;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private ObjectListActive mode;

    @Inject
    public EventFilterToolPresenterActive(EventFilterToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }


    @Override
    public void onSetAdvlistSettings(SetAdvlistSettingsEvent event)
    {
        // The false argument sets the checkbox without firing a value change, so applying settings
        // does not run onValueChange and refresh the list.
        getDisplay().getStatus().setValue(event.getSettings().isShowRelated(), false);
    }

    @Override
    public void onValueChange(ValueChangeEvent<Boolean> event)
    {
        mode.setShowRelated(event.getValue());
        getContext().getEventBus().fireEvent(new SaveListStatusEvent());
        doRefresh();
    }

    @Override
    protected void onBind()
    {
        // The checkbox changes only when a session copy exists with showRelated set; those session
        // settings are actualized first.
        String contentId = ((ObjectListContext) context).getObjectList().getUuid();
        ITempListSettings tempSettings = sessionSettingsHelper.getSessionSettings(contentId);
        if (tempSettings != null && tempSettings.isShowRelated())
        {
            String sessionSettingId = sessionSettingsHelper.getSessionSettingId(contentId);
            checker.actualizeSessionSettings(sessionSettingId, ((ObjectListContext) context).getMode(), tempSettings);
            getDisplay().getStatus().setValue(true, false);
        }

        registerHandler(getContext().getEventBus().addHandler(SetAdvlistSettingsEvent.getType(), this));

        getDisplay()
                .setText(metainfoUtils.getLocalizedValue(content.getCaption()));

        // super.onBind runs before the value handler is added, and the value set above uses false,
        // so restoring the state at bind time never triggers a refresh.
        super.onBind();
        registerHandler(getDisplay().getStatus().addValueChangeHandler(this));
    }

    /**
     * Both events go to the parent context's bus and name the associated list content, not this
     * tool's own content.
     */
    private void doRefresh()
    {
        Content listContent = getContent().getAssociatedContent();
        getContext().getParentContext().getEventBus().fireEvent(new RefreshContentEvent(listContent));
        getContext().getParentContext().getEventBus().fireEvent(new ActionExecutedEvent(listContent));
    }
}
