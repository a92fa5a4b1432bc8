/*
 * Presentation info for DtObject values. The widget value is stored in the element unchanged, so
 * no conversion happens between widget and element.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or.presentation;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.shared.dto.DtObject;

public class ListFilterOrPresentationInfoAggregateImpl
        extends
            ListFilterOrPresentationInfoDefaultImpl<DtObject, DtObject>
{
    @Inject
    public ListFilterOrPresentationInfoAggregateImpl(PresentationFactories prsFactories,
            ListFilterOrPresentationConstants constants)
    {
        super(prsFactories, constants);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DtObject getValue(DtObject value)
    {
        // Identity conversion: the element keeps the same object the widget reports.
        return value;
    }
}
