/*
 * Merges the link values of several source attributes into one list and writes it to the target
 * attribute of every target. Validation requires the target to be a BO or back-BO link. Initial
 * attributes must be link types when the target is such a link, and the object type otherwise.
 */
package ru.weldalix.metainfo.server.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public class FromManyLinkAttrsValueEditor extends AbstractValueEditor
{

    @Override
    public void customEdit(IUUIDIdentifiable initialObject, List<IUUIDIdentifiable> targetObjects, ValidationContext context)
    {
        List<Object> linkedAttrsValues = Lists.newArrayList();
        // ищем объекты, на которые ссылаются по каждому аттрибуту
        for (String attribute : context.getInitialAttrs())
        {
            // Values are appended in attribute order, each passed through asCollection first, and
            // duplicates are kept. With attributes a then b, all of a's values come before b's.
            linkedAttrsValues.addAll(CollectionUtils.asCollection(accessorHelper.getAttributeValueWithoutPermission(initialObject, attribute)));

        }
        // A single property map is built and shared by every target object.
        Map<String, Object> properties = Maps.newHashMap();
        properties.put(context.getTargetAttr(), linkedAttrsValues);
        editObjects(targetObjects, properties);
    }

    @Override
    void validateInitialType(ValidationContext ctx, String attribute)
    {
        String type = ctx.getTargetMetaClass().getAttribute(ctx.getTargetAttr()).getType().getCode();
        List<String> possibleTypes = AttributeHelper.BO_AND_BACK_BO_LINKS_TYPES.contains(type) ? AttributeHelper.LINKS_TYPES
            : AttributeHelper.OBJECT_TYPE;
        attrHelper.checkAttributeType(ctx.getInitialMetaClass(), attribute, possibleTypes);
    }

    @Override
    void validateTargetType(ValidationContext ctx)
    {
        attrHelper.checkAttributeType(ctx.getTargetMetaClass(), ctx.getTargetAttr(), AttributeHelper.BO_AND_BACK_BO_LINKS_TYPES);
    }
}
