/*
 * Computes the read-only transitional flag of time zone items. It is registered as a Spring bean
 * under NAME, which the attribute's accessor setting names. It answers whether the item's zone
 * uses daylight saving time and refuses every write.
 */
package ru.weldalix.core.server.catalog.timezone;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор вычисляемого флага перехода между летним и зимним временем.
 *
 */

@Component(UseDayLiteSavingsTimeZoneAccessor.NAME)
public class UseDayLiteSavingsTimeZoneAccessor extends SecuredAccessor<TimeZoneCatalogItem>
{
    /**
     * Имя бина аксессора
     */
    public static final String NAME = "useDayLiteSavingsTimeZoneAccessor";

    @Override
    protected Boolean internalGet(TimeZoneCatalogItem ci, Attribute attr)
    {
        // useDaylightTime tells whether the zone's rules include daylight saving, not whether it
        // is in effect right now.
        return Boolean.valueOf(ci.getTimeZone().useDaylightTime());
    }

    @Override
    protected void internalSet(TimeZoneCatalogItem object, Attribute attr, Object value)
        throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }
}
