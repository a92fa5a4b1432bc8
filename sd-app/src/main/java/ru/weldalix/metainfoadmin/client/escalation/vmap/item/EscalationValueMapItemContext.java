/*
 * A context for escalation value-map items that adds nothing to ValueMapItemContext. Its four
 * assisted arguments go straight to the base constructor. The subtype serves as a distinct type
 * key for the escalation GIN bindings and presenters.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

public class EscalationValueMapItemContext extends ValueMapItemContext
{
    @Inject
    public EscalationValueMapItemContext(@Assisted Catalog catalog, @Assisted DtObject catalogItem,
            @Assisted Display display, @Assisted EventBus eventBus)
    {
        super(catalog, catalogItem, display, eventBus);
    }
}
