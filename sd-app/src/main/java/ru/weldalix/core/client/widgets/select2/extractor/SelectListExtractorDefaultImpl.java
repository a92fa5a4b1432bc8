/*
 * Serves as both title and code extractor through String.valueOf, so a null item yields the text
 * "null".
 */
package ru.weldalix.core.client.widgets.select2.extractor;

public class SelectListExtractorDefaultImpl<T> implements SelectListTitleExtractor<T>, SelectListCodeExtractor<T>
{

    @Override
    public String apply(T input)
    {
        return String.valueOf(input);
    }

}
