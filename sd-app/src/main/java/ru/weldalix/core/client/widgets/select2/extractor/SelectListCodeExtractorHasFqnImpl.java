/*
 * Derives the option code by calling toString on the value that getFqn returns for the item.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import ru.weldalix.metainfo.shared.elements.HasFqn;

public class SelectListCodeExtractorHasFqnImpl<T extends HasFqn> implements SelectListCodeExtractor<T>
{

    @Override
    public String apply(T input)
    {
        return input.getFqn().toString();
    }

}
