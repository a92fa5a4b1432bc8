/*
 * Source side of a value-map row: builds its creator context from the row context and the
 * vmapSourcePrsCodeSwap map, and lists the catalog item's source attributes.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.source;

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

public class VMapItemRowSourcePropertyContainerImpl<T extends ValueMapItemContext>
        extends VMapItemRowPropertyContainerImpl<VMapItemRowSourcePropertyContext, T>
{

    @Inject
    public VMapItemRowSourcePropertyContainerImpl(@Assisted VMapItemRowSourcePropertyContext context,
            @Assisted Processor validationProcessor,
            @Named("vmapSourcePrsCodeSwap") Map<String, String> prsCodeSwap)
    {
        // The event bus and value map come from the row context, so edits land in the map that
        // getValues writes to. The always-false predicate and final true flag are what set this
        // apart from the target side.
        super(context,
                new AsyncAttributePropertyCreatorContext(context.getLocalEventBus(), prsCodeSwap,
                        context.getValues(), validationProcessor, Predicates.alwaysFalse(), false,
                        context.getCatalogItem(), true));
        // The catalog item must hold a collection of attribute codes under sourceAttrs.
        properties.addAll((Collection<String>)context.getCatalogItem().getProperty("sourceAttrs"));
    }
}
