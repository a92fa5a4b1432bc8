/*
 * Uses the item's getUUID result unchanged as its option code, so options are keyed by that
 * identifier.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import ru.weldalix.core.shared.IUUIDIdentifiable;

public class SelectListCodeExtractorIUUIDIdentifiableImpl<T extends IUUIDIdentifiable>
        implements SelectListCodeExtractor<T>
{

    @Override
    public String apply(T input)
    {
        return input.getUUID();
    }

}
