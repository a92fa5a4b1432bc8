/*
 * Copies the attribute values of a metainfo-described object into a MapProperties keyed by
 * attribute code. transform picks the attributes named in DtoProperties that exist in the
 * metaclass, or all of them. It reads each through AccessorHelper without permission checks,
 * passes it through the overridable transformAttrValue, and then converts it. Catalog items become
 * CatalogItemReference and aggregate attributes become a chain of TreeEntityReference built from
 * their component attributes. Other identifiable objects become EntityReference, and collections
 * are converted element by element. Sub-properties for each attribute code are passed on to the
 * conversion.
 */
package ru.weldalix.core.server.bo;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.EntityReference;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.TreeEntityReference;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

public class DefaultObjectToIPropertiesMapper<F extends IHasMetaInfo> extends AbstractMapper<F, MapProperties>
{
    /**
     * Supplies a new empty MapProperties as the target for each mapping; the source object is not
     * used.
     */
    public static final MappingService.ObjectCreator<Object, MapProperties> MapPropertiesCreator = new MappingService.ObjectCreator<Object, MapProperties>()
            {
                @Override
                public MapProperties create(Object from)
                {
                    return new MapProperties();
                }

            };

    @Inject
    protected MetainfoService metainfoService;

    @Inject
    protected AccessorHelper accessorHelper;

    /**
     * Конструктор
     *
     * @param from класс исходного типа
     */
    public DefaultObjectToIPropertiesMapper(Class<F> from)
    {
        super(from, MapProperties.class);
    }

    @Override
    public void transform(F from, MapProperties to, @Nullable DtoProperties dtProps)
    {
        for(Attribute attr : getAttributes(from, dtProps))
        {
            String attrCode = attr.getCode();
            Object rawValue = getValueWithoutPermission(from, attr);
            Object value = transformAttrValue(from, attr, rawValue);
            // Sub-properties for this attribute code, or null when no properties were requested.
            DtoProperties attrProperties = dtProps == null ? null : dtProps.getSubProperties(attrCode);
            to.setProperty(attrCode, convertValue(from, attr, value, attrProperties));
        }
    }

    /**
     * Null stays null and a ContainsAnySet is returned unchanged. Any other Set becomes a HashSet
     * and any other Iterable an ArrayList, with each element converted by convertValue0; the
     * ArrayList keeps the element order.
     */
    protected Object convertValue(F from, Attribute attr, Object value, @Nullable DtoProperties properties)
    {
        if(null == value)
        {
            return null;
        }
        if(value instanceof Iterable)
        {
            if(value instanceof ContainsAnySet)
            {
                // ContainsAnySet возвращается без преобразования элементов
                return value;
            }

            Collection<Object> res = value instanceof Set ? Sets.newHashSet() : Lists.newArrayList();
            for(Object o : (Iterable<?>)value)
            {
                res.add(convertValue0(from, attr, o, properties));
            }
            return res;
        }
        return convertValue0(from, attr, value, properties);
    }

    @SuppressWarnings("unchecked")
    protected Object convertValue0(F from, Attribute attr, Object value, @Nullable DtoProperties properties)
    {
        if(null == value)
        {
            return null;
        }
        // TODO Требуется нормальная архитектура для сервисов работы с типами, что бы не приходилось проверять по строке
        String typeCode = attr.getType().getCode();
        // Checked before the IUUIDIdentifiable case, so a catalog item always becomes a
        // CatalogItemReference carrying its code.
        if(value instanceof CatalogItem)
        {
            CatalogItem ci = (CatalogItem)value;
            return new CatalogItemReference(ci.getMetaClass().toString(), ci, ci.getCode());
        }
        // Chosen by type code, before the identifiable check. The incoming value is ignored, and
        // the result is rebuilt from the component attributes read again from the source object.
        if(Constants.AggregateAttributeType.CODES.contains(typeCode))
        {
            AggregateAttributeType type = (AggregateAttributeType)attr.getType().cast();
            // Обходим атрибуты в обратном порядке, чтобы первый атрибут оказался в корне дерева
            TreeEntityReference transformed = null;
            // Example: components A and B are visited as B then A, giving TreeEntityReference(A,
            // TreeEntityReference(B, null)). Null components are skipped, so if every component is
            // null the result is null.
            for(AttributeDescription desc : Lists.reverse(type.getAttributes()))
            {
                String attribute = desc.getAttribute();
                Attribute aggregated = attr.getMetaClass().getAttribute(attribute);
                Object attributeValue = getValueWithoutPermission(from, aggregated);
                if(null != attributeValue)
                {
                    // Собираем состовное значение из значений представляющих его 
                    transformed = new TreeEntityReference(
                            (EntityReference)convertValue0(from, aggregated, attributeValue, properties), transformed);
                }
            }
            return transformed;
        }
        if(value instanceof IUUIDIdentifiable)
        {
            return new EntityReference((IUUIDIdentifiable)value);
        }
        return value;
    }

    /**
     * Получение значения атрибута без проверки пермишенов. Может быть переопределено в наследниках
     */
    protected Object getValueWithoutPermission(F from, Attribute attr) throws AuthorizeException
    {
        // Reads by attribute code, so subclasses can override this to read values another way.
        return accessorHelper.getAttributeValueWithoutPermission(from, attr.getCode());
    }

    /**
     * Метод для преобразования значения атрибута
     *
     * @param from объект исходния
     * @param attr исходный атрибут
     * @param value значение атрибута полученное с помощью акссесора
     * @return преобразованное значение
     */
    protected Object transformAttrValue(F from, Attribute attr, Object value)
    {
        // Default hook returns the accessor's value unchanged.
        return value;
    }

    /**
     * Возвращает указанные в {@link DtoProperties} только существующие атрибуты,
     * либо все атрибуты метакласса, если свойства не указаны.
     */
    private Collection<Attribute> getAttributes(F from, @Nullable DtoProperties dtoProperties)
    {
        MetaClass metaClass = metainfoService.getMetaClass(from);
        // An empty list of property codes counts as none, so all attributes are mapped.
        if(dtoProperties != null && !ObjectUtils.isEmpty(dtoProperties.getProperties()))
        {
            // Codes that are not attributes of the metaclass are ignored, and the order follows
            // the metaclass's attribute order.
            return Collections2.filter(metaClass.getAttributes(), AttributeFilters.inCodes(dtoProperties.getProperties()));
        }
        return metaClass.getAttributes();
    }
}
