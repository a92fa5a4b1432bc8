/*
 * Shows the info of a time-zone catalog item after first asking the server for its current date
 * and time zone. refreshDisplay sends GetCurrentDateAction through the dispatch service and stores
 * both values in the shared TimeZoneContext. Only then does it run the inherited refresh, so the
 * property rows that read the context see fresh values.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.timezone;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateAction;
import ru.weldalix.metainfo.shared.dispatch2.GetCurrentDateResponse;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.catalog.CatalogInfoPresenterImpl;

/**
 * Представление информации об элементе каталога временных зон
 */
public class TimeZoneCatalogInfoPresenter extends CatalogInfoPresenterImpl<TimeZoneContext>
{
    /**
     * Dispatch service that carries the current-date request to the server.
     */
    @Inject
    DispatchAsync service;

    @Inject
    public TimeZoneCatalogInfoPresenter(InfoDisplay infoDisplay, EventBus eventBus, 
            @Assisted TimeZoneContext context)
    {
        super(infoDisplay, eventBus, context);
    }
    
    @Override
    public void refreshDisplay()
    {
        GetCurrentDateAction action = new GetCurrentDateAction();
        service.execute(action, new BasicCallback<GetCurrentDateResponse>()
        {
            @Override
            protected void handleSuccess(GetCurrentDateResponse value)
            {
                context.setCurrentDate(value.getDate());
                context.setTimeZone(value.getTimezone());

                // The base refresh runs inside handleSuccess, so the context is filled before the
                // display reads it. If the request fails, this override never reaches the base
                // refresh.
                TimeZoneCatalogInfoPresenter.super.refreshDisplay();
            }
        });
    }
    
}
