/*
 * Turns a value-map catalog item into a client DtObject on top of the default meta-object mapper.
 * Attributes in INV_ATTRS get their own handling in transformAttrValue. linkedClasses become
 * meta-class DTOs, and folders get null for the other special attributes. An escalation default
 * object becomes a titled scheme DTO. rowSet becomes a list of row maps that is sorted by the
 * source attributes. convertValue leaves rowSet values unchanged, and processProperties adds
 * attributeType and attributeClass after the base mapping.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.server.attrdescription.resolvers.AggregatedResolver;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.common.AggregateValueResolver;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.AggregateValue;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.AbstractDtObject;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.server.FqnToMetaClassLiteConverter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Маппер {@link ValueMapCatalogItemImpl}<=> {@link ValueMapCatalogItem}
 */
@Component
public class ValueMapCatalogItemMapper extends DefaultMetaObjectToDtObjectMapper<ValueMapCatalogItemImpl>
{

    /**
     * Attribute codes that transformAttrValue handles itself; any other code goes straight to the
     * base implementation.
     */
    static final Set<String> INV_ATTRS = ImmutableSet.of("rowSet", "sourceAttrs", "targetAttrs", "linkedClasses",
            "defaultObject");

    @Inject
    private VMapValueConverter vmapConverter;
    @Inject
    private FqnToMetaClassLiteConverter fqnToMetaClassLiteConverter;
    @Inject
    private AggregatedResolver aggregatedResolver;
    @Inject
    private AggregateValueResolver aggregateValueResolver;
    @Inject
    private I18nUtil i18nUtil;

    public ValueMapCatalogItemMapper()
    {
        super(ValueMapCatalogItemImpl.class);
    }

    @Override
    protected Object convertValue(ValueMapCatalogItemImpl from, Attribute attr, Object value, DtoProperties properties,
            MappingContext mappingContext)
    {
        if ("rowSet".equals(attr.getCode()))
        {   // В rows хранятся AggegateValue, которые уже маппить не надо
            return value;
        }
        else
        {
            return super.convertValue(from, attr, value, properties, mappingContext);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processProperties(ValueMapCatalogItemImpl from, AbstractDtObject to, MappingContext mappingContext,
            MetaClass metaClass)
    {
        super.processProperties(from, to, mappingContext, metaClass);

        DtoProperties properties = mappingContext.getProperties();
        // A null or empty property set means every property is wanted, so both extra properties
        // are set; otherwise each is set only if it is named.
        Set<String> props = properties != null ? properties.getProperties() : null;
        if (props == null || props.isEmpty() || props.contains("attributeType"))
        {
            to.setProperty("attributeType",
                    fqnToMetaClassLiteConverter.apply(from.getAttributeClass()));
        }

        if (props == null || props.isEmpty() || props.contains("attributeClass"))
        {
            // attributeClass describes only the class part of the attribute class (fqnOfClass),
            // while attributeType uses the full value; a null attribute class passes null to the
            // converter.
            ClassFqn fqnOfClass = from.getAttributeClass() != null ? from.getAttributeClass().fqnOfClass() : null;
            DtObject md = DtObject.CREATE_FROM_METACLASSLITE.apply(fqnToMetaClassLiteConverter.apply(fqnOfClass));
            to.setProperty("attributeClass", md);
        }
    }

    /**
     * Преобразуем значение из формата хранения во внешний формат.
     * @param target - признак того, что значение берется из целевых атрибутов ключа (target == true для ValueMapCatalogItem), 
     * либо из исходных (target == false в остальных случаях)
     * @param attr - метаинформация об атрибуте, из которого берется значение
     * @param obj - значение, как оно хранится
     * 
     * @return значение атрибута attr в локации,
     * соответствующей параметру target
     */
    protected Object toClientSideValue(boolean target, Attribute attr, @Nullable Object obj)
    {   
        // A fresh context is built here, and the base conversion below gets null for both the
        // source item and the properties.
        MappingContext mappingContext = new MappingContext(null);
        // A null value of an "object" attribute is returned as null without going through the base
        // conversion.
        if((obj == null) && "object".equals(attr.getType().getCode()))
            return null;
        // Nulls of other types, non-aggregate types and ContainsAnySet values all take the plain
        // base conversion; only real aggregate values go on to the resolver.
        if (obj == null || !Constants.AggregateAttributeType.CODES.contains(attr.getType().getCode()) || obj instanceof ContainsAnySet)
            return super.convertValue(null, attr, obj, null, mappingContext);
        // A target cell holds one aggregate, but a source cell may hold several, so each element
        // is resolved into a list; two source aggregates give a list of two resolved values.
        if(target)
            return toAgregateContainer(obj);
        List<Object> res = Lists.newArrayList();
        for(Object obj1: CollectionUtils.asCollection(obj))
            res.add(toAgregateContainer(obj1));
        return res;

    }

    @Override
    protected Object transformAttrValue(ValueMapCatalogItemImpl ci, Attribute attr, Object value)
    {

        if (!INV_ATTRS.contains(attr.getCode()))
        {
            return super.transformAttrValue(ci, attr, value);
        }

        // linkedClasses is checked before the folder test, so folders still get it; each ClassFqn
        // goes to MetaClassLite and then to a DtObject, collected into a hash set with no order.
        if ("linkedClasses".equals(attr.getCode()))
        {
            Collection<MetaClassLite> metaClasses = Collections2.transform((Collection<ClassFqn>)value, fqnToMetaClassLiteConverter);
            return Sets.newHashSet(Collections2.transform(metaClasses, DtObject.CREATE_FROM_METACLASSLITE));
        }

        // For folders, every special attribute except linkedClasses maps to null.
        if (ci.isFolder())
        {
            return null;
        }

        if ("defaultObject".equals(attr.getCode()))
        {
            if (value == null)
            {
                return null;
            }
            // Only "esc" value maps produce a default object; the stored value is a scheme code,
            // which becomes a SimpleDtObject with that code and the localized scheme title.
            if ("esc".equals(ci.getType()))
            {
                EscalationSchemeValue scheme = metainfoService.getEscalationScheme((String)value);
                return new SimpleDtObject(scheme.getCode(), i18nUtil.getLocalizedTitle(scheme), null);
            }

            // для дефолтных объектов по другим типам ВМ пока нет сценария.
            return null;
        }
        // Builds a code-to-Attribute lookup from the linked meta-class for the row converter;
        // escalationTargetData is left out because transformRowSet turns it into escalation
        // schemes without needing an Attribute.
        if ("rowSet".equals(attr.getCode()))
        {
            MetaClass linkedMetaClass = metainfoService.getMetaClass(ci.getAttributeClass());
            Map<String, Attribute> attrs = new HashMap<>();
            for (AttrReference attrRef : ci.getAttrs())
            {
                if ("escalationTargetData".equals(attrRef.getCode()))
                {
                    continue;
                }
                attrs.put(attrRef.getCode(), linkedMetaClass.getAttribute(attrRef.getCode()));
            }
            List<Map<String, Object>> res = transformRowSet(attrs, (Collection<ValueMapRow>)value);
            // Rows are ordered by the item's source attributes, in the order they are listed.
            sortRowSet(ci.getSourceAttrs(), res);
            return res;
        }

        // sourceAttrs and targetAttrs reach this line for non-folders and use the base
        // transformation.
        return super.transformAttrValue(ci, attr, value);
    }

    /**
     * Сортировка строк по значениям полей.
     * @param byAttrs порядок полей для сортировки
     * @param rows сортируемые строки
     */
    void sortRowSet(final List<String> byAttrs, List<Map<String, Object>> rows)
    {
        // Compares on the first source attribute and moves to the next only on a tie; the sort is
        // stable, so rows equal on every attribute keep their transformed order.
        Collections.sort(rows, new Comparator<Map<String, Object>>()
        {

            @Override
            public int compare(Map<String, Object> r1, Map<String, Object> r2)
            {

                for (String code : byAttrs)
                {
                    int cmp = compareVMapValues(r1.get(code), r2.get(code));
                    if (cmp != 0)
                    {
                        return cmp;
                    }
                }

                return 0;

            }
        });
    }

    List<Map<String, Object>> transformRowSet(final Map<String, Attribute> attrs, Collection<ValueMapRow> rows)
    {

        // Collections2.transform gives a lazy view; copying it into an ArrayList converts each row
        // once and gives sortRowSet a list it can reorder.
        Collection<Map<String, Object>> c = Collections2.transform(rows,
                new Function<ValueMapRow, Map<String, Object>>()
                {
                    @Override
                    public Map<String, Object> apply(ValueMapRow row)
                    {
                        Map<String, Object> res = Maps.newHashMap();
                        // Each row map holds "id" plus one entry per stored attribute code.
                        res.put("id", row.getId());
                        for (Map.Entry<AttrReference, AttrValue> e : row.asMap().entrySet())
                        {
                            final String code = e.getKey().getCode();
                            if ("escalationTargetData".equals(code))
                            {
                                // The stored escalationTargetData value is a comma-separated list
                                // of scheme codes.
                                res.put(code, transformToEscalationSchemes(e.getValue().getValue()));
                                continue;
                            }
                            final Attribute attr = attrs.get(code);
                            // The stored string is first parsed by the converter for its target or
                            // source side, then brought to client form.
                            Object o1 = vmapConverter.toObject(e.getKey().isTarget(), attr, e.getValue().getValue());
                            res.put(code, toClientSideValue(e.getKey().isTarget(), attr, o1));
                        }
                        return res;
                    }
                });

        return new ArrayList<>(c);
    }

    /**
     * Метод для сравнения значений атрибутов ValueMap. 
     */
    private int compareVMapValues(Object o1, Object o2)
    {
        // Values of different weight are ordered by weight alone, so nulls come first. Two titled
        // values or two plain values are compared by title, ignoring case. Two multi-element
        // collections, or two nulls, compare equal; null against a titled value gives 0 - 1 = -1.
        int w1 = weight(o1);
        int w2 = weight(o2);
        if (w1 == w2 && (w1 == 1 || w1 == 2))
        {
            return extractTitle(o1).compareToIgnoreCase(extractTitle(o2));
        }
        else
            return w1 - w2;
    }
    
    /**
     * A collection's title is the title of its first element, and an empty collection gives "";
     * any other value falls back to String.valueOf.
     */
    private String extractTitle(Object o){
        if(o instanceof ITitled)
            return ((ITitled)o).getTitle();
        if(o instanceof Collection){
            Collection<?> col = (Collection<?>)o;
            if(col.isEmpty())
                return "";
            else
                return extractTitle(col.iterator().next());
        }
        return String.valueOf(o);
    }
    
    /**
     * Получает {@link AggregateContainer} для obj и возвращает связанный с ним {@link AggregateValue}. 
     * @return связанный с obj {@link AggregateValue} в виде, полученном от {@link AggregateValueResolver}
     */
    private Object toAgregateContainer(Object obj)
    {
        // The resolver's result is cast to AggregateContainer; its AggregateValue is extracted and
        // then resolved to the client representation.
        AggregateContainer container = (AggregateContainer)aggregatedResolver.resolv(new ResolverContext(obj));
        AggregateValue value = AggregateContainer.AGGREGATE_VALUE_EXTRACTOR.apply(container);
        return aggregateValueResolver.resolve(value);
    }
    
    /**
     * Преобразовывает строку содержащую в себе <b>несколько</b> кодов схем эскалации
     * разделённых запятыми
     * @param value - строка содержащая несколько кодов схем эскалации разделённых запятыми
     * @return - коллекция объектов {@link EscalationScheme} на основе строки value
     */
    private Collection<EscalationScheme> transformToEscalationSchemes(String value)
    {
        // Each comma-separated code is looked up and mapped into a new EscalationScheme, and the
        // results are collected into a hash set.
        String[] escalationSchemeUUIDS = StringUtilities.splitByDelimiters(value, ",");
        Set<EscalationScheme> result = Sets.newHashSet();
        for (String escalationSchemeUUID : escalationSchemeUUIDS)
        {
            result.add(getMappingService().transform(metainfoService.getEscalationScheme(escalationSchemeUUID), new EscalationScheme()));
        }
        return result;
    }
    
    /**
     * Sort weights: null or an empty collection is 0, an ITitled value is 1, any other single
     * value is 2, a collection of several values is 3, and ContainsAnySet is 4.
     */
    private int weight(Object o){
        if(o == null)
            return 0;
        if(o instanceof ITitled)
            return 1;
        if(o instanceof Collection){
            Collection<?> c = (Collection<?>)o;
            if(c instanceof ContainsAnySet)
                return 4;
            if(c.isEmpty())
                return 0;
            // A one-element collection weighs the same as its element, so [x] sorts together with
            // x.
            if(c.size() == 1)
                return weight(c.iterator().next());
            return 3;
        }else
            return 2;
    }

}
