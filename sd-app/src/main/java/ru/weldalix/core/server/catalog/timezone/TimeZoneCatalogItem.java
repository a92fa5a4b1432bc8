package ru.weldalix.core.server.catalog.timezone;

import java.util.TimeZone;

import ru.weldalix.core.server.catalog.ICatalogItem;

/**
 * Catalog item of time zones whose IANA-style zone id is kept in the item code, so the code and
 * the zone always agree.
 */
public interface TimeZoneCatalogItem extends ICatalogItem<TimeZoneCatalogItemImpl>
{
    /**
     * Возвращает {@link TimeZone} для данного элемента справочника
     */
    TimeZone getTimeZone();

    /**
     * Устанавливает {@link TimeZone} для данного элемента справочника
     */
    void setTimeZone(TimeZone timeZone);
}
