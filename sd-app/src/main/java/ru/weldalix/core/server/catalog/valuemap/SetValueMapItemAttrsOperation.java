/*
 * Turns a collection of attribute codes into AttrReference entries on a value-map item. One
 * operation serves both attribute lists, choosing the target flag from the context id.
 */
package ru.weldalix.core.server.catalog.valuemap;

import java.util.Collection;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperationCreateOnly;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;

/**
 * Операция установки значений приобретаемых и/или влияющих аттрибутов для таблицы соответствия
 *
 */
@Component
public class SetValueMapItemAttrsOperation extends
        SetAttrValueOperationCreateOnly<ValueMapCatalogItemImpl, Collection<String>>
{
    @Override
    protected void setNewValue(AtomOperationContext<IHasObjectBOContext<ValueMapCatalogItemImpl>> ctx,
            ValueMapCatalogItemImpl item, Collection<String> newValue)
    {
        // Context id targetAttrs gives target true; any other id gives false.
        boolean target = "targetAttrs".equals(ctx.getId());
        for (String code : newValue)
        {
            // Appends to getAttrs() without clearing it first.
            item.getAttrs().add(new AttrReference(code, target));
        }
    }
}
