/*
 * Info presenter for a time-zone catalog item that fetches the server's current date and time zone
 * before each redraw. refreshDisplay sends a GetCurrentDateAction, stores both values in the
 * shared item context and only then runs the base refresh. Property functions that read the
 * context therefore see the values from this request.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.timezone;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateAction;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateResponse;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoDisplay;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemInfoPresenter;

/**
 * Презентер свойств элемента справочника часовых поясов
 */
public class TimeZoneCatalogItemInfoPresenter extends CatalogItemInfoPresenter<TimeZoneItemContext>
{
    /**
     * Field-injected, so it is set only after the constructor has run and cannot be used inside
     * it.
     */
    @Inject
    DispatchAsync service;

    @Inject
    public TimeZoneCatalogItemInfoPresenter(CatalogItemInfoDisplay display, EventBus eventBus,
            @Assisted TimeZoneItemContext context)
    {
        super(display, eventBus, context);
    }

    @Override
    public void refreshDisplay()
    {
        // Время и часовой пояс сервера запрашиваются при каждом обновлении
        service.execute(new GetCurrentDateAction(), new BasicCallback<GetCurrentDateResponse>()
        {
            @Override
            protected void handleSuccess(GetCurrentDateResponse value)
            {
                context.setCurrentDate(value.getDate());
                context.setTimeZone(value.getTimezone());
                // The base refresh is called only from this success handler, after both context
                // fields are set.
                TimeZoneCatalogItemInfoPresenter.super.refreshDisplay();
            }
        });
    }
}
