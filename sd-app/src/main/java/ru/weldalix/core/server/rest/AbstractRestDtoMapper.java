/*
 * Fills a JsonObject with an object's attribute values for REST output. transform looks up the
 * object's MetaClass, skips attributes the authorization check denies, reads each remaining value
 * through the attribute's accessor and passes it to RestHelper keyed by attribute code.
 */
package ru.weldalix.core.server.rest;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class AbstractRestDtoMapper<T extends IHasMetaInfo>
        extends AbstractMapper<T, JsonObject>
{
    @Inject
    protected MetainfoService metainfoService;
    @Inject
    protected AccessorHelper accessorHelper;
    @Inject
    protected AuthorizationService authorizationService;
    @Inject
    protected ResolverUtils resolverUtils;
    @Inject
    protected RestHelper helper;

    /**
     * Конструктор
     * @param from - класс, экземпляры которого преобразуются в JSON
     */
    protected AbstractRestDtoMapper(Class<T> from)
    {
        super(from, JsonObject.class);
    }

    @Override
    public void transform(T from, JsonObject to, DtoProperties properties)
    {
        MetaClass metaClass = metainfoService.getMetaClass(from);
        for (Attribute attribute : metaClass.getAttributes())
        {
            // Attributes failing the permission check are left out of the JSON entirely, not
            // written as empty values.
            if (!authorizationService.hasAttrPermission(from, attribute.getCode(), false))
            {
                continue;
            }
            Object value = accessorHelper.getAccessor(attribute).get(from, attribute);
            // The trailing true flag is passed to RestHelper unchanged, and that helper decides
            // how the value is converted.
            helper.addAttributeValue(to, attribute.getCode(), value, true);
        }
    }
}
