/*
 * Chooses the cell for an attribute. In an advlist context, attribute types whose code is in
 * EDITABLE_IN_LISTS_ATTRIBUTE_TYPES get an AttributeEditableCell, and all other cases get an
 * AttributeDefaultCell. Both kinds receive a renderer that was just obtained from its provider and
 * initialised with the injected HTML factory and the context.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeEditableCellHtmlRenderer;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.objectlist.client.extended.advlist.EditableCellResources;

public class AttributeDefaultCellFactoryImpl<T, P extends Prs> implements AttributeCellFactory<T, P>
{
    /**
     * Providers are used so that each cell gets its own renderer, because init stores a per-call
     * context inside the renderer.
     */
    @Inject
    private Provider<AttributeDefaultCellHtmlRenderer<T>> defaultCellRendererProvider;
    @Inject
    private Provider<AttributeEditableCellHtmlRenderer<T>> editableCellRendererProvider;
    @Inject
    private AttributeHtmlFactory<T, P> htmlFactory;
    @Inject
    private EditableCellResources resources;

    @Override
    public Cell<T> create(PresentationContext context)
    {
        // For example, an attribute whose type code is in the set gets the editable cell in an
        // advlist, but the same attribute outside an advlist gets the default cell.
        return context.isAdvlist() && Constants.EDITABLE_IN_LISTS_ATTRIBUTE_TYPES.contains(
                context.getAttribute().getType().getCode())
                ? new AttributeEditableCell<>(editableCellRendererProvider.get().init(htmlFactory, context), resources)
                : new AttributeDefaultCell<>(defaultCellRendererProvider.get().init(htmlFactory, context));
    }
}
