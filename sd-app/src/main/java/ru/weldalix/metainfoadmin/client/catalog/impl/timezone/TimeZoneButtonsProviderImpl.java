/*
 * Builds the button set for the time-zone catalog and changes only the callback that runs after a
 * new item is added. On success, the new item's "code" property is sent to the time-zone registry.
 * The refresh callback is reached only when that lookup returns, and it receives the new catalog
 * item, not the time zone that was looked up.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.timezone;

import com.google.gwt.i18n.client.TimeZone;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.common.client.utils.OnStartCallbackDecorator;
import ru.weldalix.core.client.common.TimeZoneRegistry;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.buttons.CatalogButtonsProviderImpl;

/**
 * Шаблон кнопок для каталога временных зон
 */
public class TimeZoneButtonsProviderImpl extends CatalogButtonsProviderImpl<TimeZoneContext>
{
    @Inject
    TimeZoneRegistry timeZoneRegistry;
    
    @Override
    protected OnStartCallback<DtObject> createAddItemCallback(final OnStartCallback<DtObject> refreshCallback)
    {
        return new OnStartCallbackDecorator<DtObject, DtObject>(refreshCallback)
        {
            @Override
            public void onSuccess(final DtObject newCatalogItem)
            {
                // The cast assumes "code" holds a String. The registry lookup sits between a
                // successful add and the refresh, and the decorator adapts the TimeZone result to
                // the DtObject type that refreshCallback expects.
                timeZoneRegistry.getTimeZone((String)newCatalogItem.getProperty("code"),
                            new CallbackDecorator<TimeZone, DtObject>(refreshCallback)
                            {
                                @Override
                                protected DtObject apply(TimeZone from)
                                {
                                    // The looked-up zone is dropped and the item captured from
                                    // onSuccess is returned, so refreshCallback sees the same
                                    // object the add produced.
                                    return newCatalogItem;
                                }
                            });
            }
        };
    }
    
}
