/*
 * Catalog-item context for time-zone items that adds two mutable fields: the server's time zone
 * and its current date. The presenter fills them from the server response before each redraw, and
 * the property description functions read them. Until the first response arrives, both fields are
 * null.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.timezone;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Date;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.components.CatalogItemContext;

/**
 * Контекст на элемент справочника вида "Часовой пояс"
 */
public class TimeZoneItemContext extends CatalogItemContext
{
    /**
     * All four arguments come from an assisted-inject factory call and go unchanged to the base
     * context.
     */
    @Inject
    public TimeZoneItemContext(@Assisted Catalog catalog,
            @Assisted DtObject catalogItem,
            @Assisted Display display,
            @Assisted EventBus eventBus)
    {
        super(catalog, catalogItem, display, eventBus);
    }

    /**
     * Часовой пояс сервера, получаемый при обновлении карточки
     */
    private String timeZone;

    /**
     * Время сервера на момент последнего обновления
     */
    private Date currentDate;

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
