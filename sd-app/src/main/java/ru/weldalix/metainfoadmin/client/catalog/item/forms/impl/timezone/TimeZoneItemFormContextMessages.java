/*
 * Message interface for time zone item forms; it redeclares catalogItemCodeDuplication from the
 * generic catalog item messages.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContextMessages;

public interface TimeZoneItemFormContextMessages extends CatalogItemFormContextMessages<TimeZoneItemFormContext>
{
    @Override
    String catalogItemCodeDuplication();
}
