/*
 * Form context for escalation value-map items that adds no behaviour of its own. The constructor
 * passes the catalog, folder flag and catalog item straight to the generic value-map form context,
 * and its assisted parameters let an assisted-inject factory supply them per form.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap.ValueMapItemFormContext;

public class EscalationValueMapItemFormContext extends ValueMapItemFormContext
{
    @Inject
    public EscalationValueMapItemFormContext(@Assisted Catalog catalog,
            @Assisted boolean folder,
            @Assisted DtObject catalogItem)
    {
        super(catalog, folder, catalogItem);
    }
}
