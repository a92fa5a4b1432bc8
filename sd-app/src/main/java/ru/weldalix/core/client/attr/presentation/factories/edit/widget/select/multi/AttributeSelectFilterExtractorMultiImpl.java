/*
 * Supplies the filter list for multi-value object selects, and it never adds any filters.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.multi;

import java.util.Collection;
import java.util.Collections;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Filter;

public class AttributeSelectFilterExtractorMultiImpl implements AttributeSelectFilterExtractor<Collection<DtObject>>
{
    @Override
    public Collection<Filter> apply(PresentationContext input)
    {
        // This is the immutable shared empty list, so callers must not add to the returned
        // collection.
        return Collections.emptyList();
    }
}
