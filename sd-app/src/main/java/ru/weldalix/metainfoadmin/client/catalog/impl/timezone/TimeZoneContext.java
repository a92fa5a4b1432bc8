/*
 * Holds the time-zone catalog state plus two server values, the zone identifier and the current
 * date. TimeZoneCatalogInfoPresenter writes them after its server request, and
 * TimeZoneInfoPropertyDescProvider reads them to build display rows.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.timezone;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Date;

import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.CatalogContext;

/**
 * Контекст каталога временных зон
 */
public class TimeZoneContext extends CatalogContext
{
    /**
     * Zone identifier taken from GetCurrentDateResponse; it stays null until the first successful
     * refresh.
     */
    private String timeZone;
    /**
     * Server date at the moment of the last refresh; it is not updated as time passes.
     */
    private Date currentDate;
    
    @Inject
    public TimeZoneContext(@Assisted Catalog catalog, @Assisted EventBus eventBus,
            @Assisted MetaClass metaClass)
    {
        super(catalog, eventBus, metaClass);
    }
    
    public Date getCurrentDate()
    {
        return currentDate;
    }
    
    public String getTimeZone()
    {
        return timeZone;
    }
    
    public void setCurrentDate(Date currentDate)
    {
        this.currentDate = currentDate;
    }
    
    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }
    
}
