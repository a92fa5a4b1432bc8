/*
 * Uses the item's title both as its displayed text and as its option code, so items with equal
 * titles share one code.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import ru.weldalix.core.shared.ITitled;

public class SelectListExtractorITitledImpl<T extends ITitled> implements SelectListTitleExtractor<T>,
        SelectListCodeExtractor<T>
{
    @Override
    public String apply(T input)
    {
        return input.getTitle();
    }
}
