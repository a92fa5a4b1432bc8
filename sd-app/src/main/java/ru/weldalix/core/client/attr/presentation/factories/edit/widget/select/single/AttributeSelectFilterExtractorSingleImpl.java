/*
 * Supplies the filters of the presented attribute for selects whose value is a single DtObject.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.single;

import java.util.Collection;
import java.util.Collections;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Filter;

/**
 * Экстрактор фильтров для селектов.
 */
public class AttributeSelectFilterExtractorSingleImpl implements 
        AttributeSelectFilterExtractor<DtObject>
{
    @Override
    public Collection<Filter> apply(PresentationContext input)
    {
        // A context without an attribute yields an empty immutable set rather than null, so
        // callers can iterate the result without checking for null.
        if (input.getAttribute() == null)
            return Collections.emptySet();
        else
            return input.getAttribute().getFilters();
    }
}
