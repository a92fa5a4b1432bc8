/*
 * Copies the value of the first initial attribute into the target attribute of every target;
 * aggregate types use the edit map from attrHelper instead. Validation requires only that the
 * initial attribute has exactly the target attribute's type code. The target attribute's type
 * itself is not checked.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.IUUIDIdentifiable;

public class UniversalValueEditor extends AbstractValueEditor
{

    @Override
    public void customEdit(IUUIDIdentifiable initialObject, List<IUUIDIdentifiable> targetObjects, ValidationContext context)
    {
        String typeCode = context.getTargetMetaClass().getAttribute(context.getTargetAttr()).getType().getCode();

        Map<String, Object> properties = Maps.newHashMap();
        if (AttributeHelper.AGGREGATE.contains(typeCode))
        {
            // Any initial attributes after the first are ignored.
            Object aggrValue = attrHelper.getAggrValueMapForEdit(initialObject, context.getInitialAttrs().get(0));
            // A null aggregate value leaves the map empty, but editObjects still runs with that
            // empty map.
            if (aggrValue != null)
                properties.put(context.getTargetAttr(), aggrValue);
        }
        else
        {
            properties.put(context.getTargetAttr(), accessorHelper.getAttributeValueWithoutPermission(initialObject, context.getInitialAttrs()
                    .get(0)));
        }
        editObjects(targetObjects, properties);
    }

    @Override
    void validateInitialType(ValidationContext ctx, String attribute)
    {
        String type = ctx.getTargetMetaClass().getAttribute(ctx.getTargetAttr()).getType().getCode();
        attrHelper.checkAttributeType(ctx.getInitialMetaClass(), attribute, Lists.newArrayList(type));
    }

    @Override
    void validateTargetType(ValidationContext ctx)
    {
    }
}
