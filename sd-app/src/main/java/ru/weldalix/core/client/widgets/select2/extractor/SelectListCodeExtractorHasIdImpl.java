/*
 * Turns the item's id into its option code via String.valueOf, and maps a null item to an empty
 * code instead of failing.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import ru.weldalix.core.shared.HasId;

public class SelectListCodeExtractorHasIdImpl<T extends HasId> implements SelectListCodeExtractor<T>
{

    @Override
    public String apply(T input)
    {
        return null == input ? "" : String.valueOf(input.getId());
    }

}
