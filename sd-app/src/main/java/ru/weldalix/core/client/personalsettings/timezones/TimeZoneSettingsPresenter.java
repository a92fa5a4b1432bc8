/*
 * Drives the time zone panel: on bind it listens for selection changes and writes the chosen id
 * into the shared context, then loads the time zone list asynchronously and preselects the entry
 * that matches the context's current id.
 */
package ru.weldalix.core.client.personalsettings.timezones;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.personalsettings.PersonalSettingsContext;
import ru.weldalix.core.client.personalsettings.setting.SettingPresenter;
import ru.weldalix.core.client.widgets.select2.single.ISingleSelectList;
import ru.weldalix.core.shared.dispatch.GetGwtTimeZonesResult;
import ru.weldalix.core.shared.dispatch.GetTimeZoneListAction;
import ru.weldalix.core.shared.personalsettings.GwtTimeZone;

/**
 * Представление настройки таймзоны пользователя
 *
 */
public class TimeZoneSettingsPresenter extends SettingPresenter<TimeZoneSettingsDisplay>
{
    /**
     * These fields are injected after the constructor runs, so the constructor must not use them.
     */
    @Inject
    DispatchAsync dispatch;
    @Inject
    TimeZoneResources resources;
    @Inject
    TimeZoneSettingsMessages timeZoneMessages;

    @Inject
    public TimeZoneSettingsPresenter(TimeZoneSettingsDisplay display, EventBus eventBus,
            @Assisted PersonalSettingsContext context)
    {
        super(display, eventBus, context);
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        resources.style().ensureInjected();
        // The handler is registered before the items arrive, so it is already in place when the
        // list is filled and preselected.
        addSelectHandler(getDisplay().getTimeZoneSelectList());
        initTimeZones(getDisplay().getTimeZoneSelectList());
    }

    private void addSelectHandler(final ISingleSelectList<GwtTimeZone> timeZoneSelectList)
    {
        registerHandler(timeZoneSelectList.addValueChangeHandler(new ValueChangeHandler<GwtTimeZone>() {
            @Override
            public void onValueChange(ValueChangeEvent<GwtTimeZone> event)
            {
                // A null value is stored as a null id rather than dereferenced.
                context.setCurrentTimeZoneId(event.getValue() == null ? null : event.getValue().getId());
            }
        }));
    }

    private void initTimeZones(final ISingleSelectList<GwtTimeZone> timeZoneSelectList)
    {
        dispatch.execute(new GetTimeZoneListAction(true), new BasicCallback<GetGwtTimeZonesResult>() {
            @Override
            protected void handleSuccess(GetGwtTimeZonesResult response)
            {
                // Items are added before the loop so that setValue can pick one of them.
                timeZoneSelectList.addItems(response.getTimeZones());
                for (GwtTimeZone timeZoneInfo : response.getTimeZones())
                {
                    // The comparison calls equals on the item's id, so a null current id matches
                    // nothing and leaves the list unselected; the loop has no break, so if several
                    // items share the id, the last one wins.
                    if (timeZoneInfo.getId().equals(context.getCurrentTimeZoneId()))
                    {
                        timeZoneSelectList.setValue(timeZoneInfo);
                    }
                }
            }
        });
    }

    @Override
    protected String getContainerTitle()
    {
        return timeZoneMessages.timeZone();
    }
}
