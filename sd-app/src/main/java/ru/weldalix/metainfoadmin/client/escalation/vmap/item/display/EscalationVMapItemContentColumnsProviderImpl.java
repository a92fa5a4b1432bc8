/*
 * Builds the columns of the escalation value map item table. For the targetAttrs group it adds one
 * column showing escalation schemes under a localized heading, and for any other group it defers
 * to the generic provider. The context and the table are assisted arguments, supplied when the
 * provider is created through a factory.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.display;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;

import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display.VMapItemContentColumnsProviderImpl;
import ru.weldalix.metainfoadmin.client.escalation.EscalationMessages;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.EscalationValueMapItemContext;

public class EscalationVMapItemContentColumnsProviderImpl
        extends VMapItemContentColumnsProviderImpl<EscalationValueMapItemContext>
{
    @Inject
    EscalationSchemesColumn escalationSchemesColumn;
    @Inject
    EscalationMessages messages;

    @Inject
    public EscalationVMapItemContentColumnsProviderImpl(@Assisted EscalationValueMapItemContext context,
            @Assisted CellTable<Map<String, Object>> table)
    {
        super(context, table);
    }

    @Override
    protected void addDataColumns(String attrsType)
    {
        // Only targetAttrs is replaced. The early return after the parent call keeps the scheme
        // column out of every other group.
        if (!"targetAttrs".equals(attrsType))
        {
            super.addDataColumns(attrsType);
            return;
        }
        // A single column covers the whole group and reads the schemes from the row map.
        table.addColumn(escalationSchemesColumn, messages.escalationSchemes());
    }
}
