/*
 * Uses the item's own getCode value as its option code; a null item fails with
 * NullPointerException.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import ru.weldalix.core.shared.HasCode;

public class SelectListCodeExtractorHasCodeImpl<T extends HasCode> implements SelectListCodeExtractor<T>
{

    @Override
    public String apply(T input)
    {
        return input.getCode();
    }

}
