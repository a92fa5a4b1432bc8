/*
 * Target side of a value-map row: builds its creator context from the row context and the
 * vmapTargetPrsCodeSwap map, and lists the catalog item's target attributes.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.target;

import com.google.common.base.Predicates;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreatorContext;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyContainerImpl;

public class VMapItemRowTargetPropertyContainerImpl<T extends ValueMapItemContext>
        extends VMapItemRowPropertyContainerImpl<VMapItemRowTargetPropertyContext, T>
{
    @Inject
    public VMapItemRowTargetPropertyContainerImpl(@Assisted VMapItemRowTargetPropertyContext context,
            @Assisted Processor validationProcessor,
            @Named("vmapTargetPrsCodeSwap") Map<String, String> prsCodeSwap)
    {
        // The event bus and value map come from the row context, so edits land in the map that
        // getValues writes to. The always-true predicate and final false flag are what set this
        // apart from the source side.
        super(context,
                new AsyncAttributePropertyCreatorContext(context.getLocalEventBus(), prsCodeSwap,
                        context.getValues(), validationProcessor, Predicates.alwaysTrue(), false,
                        context.getCatalogItem(), false));
        // The catalog item must hold a collection of attribute codes under targetAttrs.
        properties.addAll((Collection<String>)context.getCatalogItem().getProperty("targetAttrs"));
    }
}
