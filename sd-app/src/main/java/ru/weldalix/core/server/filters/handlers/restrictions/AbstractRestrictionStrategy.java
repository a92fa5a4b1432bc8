package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.factory.AbstractStrategy;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Базовый класс для стратегий ограничений
 * 
 */
public abstract class AbstractRestrictionStrategy extends AbstractStrategy<Attribute> implements RestrictionStrategy
{
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    IPrefixObjectLoaderService loaderService;
    @Inject
    MetainfoService metainfoService;
    @Inject
    ResolverUtils resolverUtils;
    @Inject
    FlexHelper flexHelper;

    /**
     * Конструктор.
     * 
     * @param factory паттерн вызова фабрики возвращающей данную стратегию
     * @param attributeFilter предикат, применимый к данной стратегии
     * @param priority приоритет стратегии
     */
    protected AbstractRestrictionStrategy(RestrictionsFactory factory, Predicate<Attribute> attributeFilter,
            int priority)
    {
        super(factory, attributeFilter, priority);
    }
    
    /**
     * @see RestrictionStrategy#customizeProperty(HCriteria, Attribute)
     */
    @Override
    public final HColumn customizeProperty(HCriteria criteria, Attribute attr)
    {
        // A null sub-accessor means the attribute's own property with no projection.
        return this.customizeProperty(criteria, attr, null);
    }

    /**
     * @see RestrictionStrategy#customizeProperty(HCriteria, Attribute, String)
     */
    @Override
    public HColumn customizeProperty(HCriteria criteria, Attribute attr, @Nullable String subAccessor)
    {
        // The UUID attribute is always matched against the entity id, whatever sub-accessor is
        // passed.
        if ("UUID".equals(attr.getCode()))
        {
            return criteria.getProperty("id");
        }
        String attributeTypeCode = attr.getType().getCode();
        String fqn = this.getPropertyFqn(attr, subAccessor);
        if ("title".equals(subAccessor))
        {
            // Single-reference types get a left join so that rows with an empty reference are
            // kept; other types are inner-joined and drop such rows.
            if (Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(attributeTypeCode))
            {
                return criteria.addLeftJoin(attr.getCode()).getProperty(subAccessor);
            }
            return criteria.addInnerJoin(attr.getCode()).getProperty(subAccessor);
        }
        else if ("code".equals(subAccessor) && Constants.CATALOG_TYPES.contains(attributeTypeCode))
        {
            return criteria.getProperty(fqn);
        }
        else if (Constants.MULTY_UUIDIDENTIFIABLE_TYPES.contains(attributeTypeCode))
        {
            // Multi-value references need a join to reach each linked id; the inner join leaves
            // out rows with no links.
            return criteria.addInnerJoin(fqn).getProperty("id");
        }
        else if (Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(attributeTypeCode))
        {
            // A single reference is compared by the id of the referenced object, not by the object
            // property.
            return criteria.getProperty(fqn).getProperty("id");
        }
        return criteria.getProperty(fqn);
    }

    /**
     * Динамически формирует идентификатор
     *
     * @param criteria текущий объект hql-критерии
     * @param attr атрибут над которым выполняется операция
     * @param sub путь до конкретной проекции аттрибута
     * @return идентификатор свойства атрибута
     */
    @Override
    public HColumn customizePropertyForOrder(HCriteria criteria, Attribute attr, @Nullable String sub)
    {
        return this.customizeProperty(criteria, attr, sub);
    }

    /**
     * @see #eq(HCriteria, Attribute, String, Object, boolean)
     */
    @Override
    public final HCriterion eq(HCriteria criteria, Attribute attr, @Nullable Object value)
    {
        return eq(criteria, attr, null, value, false);
    }

    /**
     * @see #eq(HCriteria, Attribute, String, Object, boolean)
     */
    @Override
    public HCriterion eq(HCriteria criteria, Attribute attr, @Nullable String sub, @Nullable Object value,
            boolean ignoreCase)
    {
        HColumn column = this.customizeProperty(criteria, attr, sub);
        return eqInt(column, attr, value, ignoreCase);
    }

    /**
     * @param criteria - критерий
     * @param attr - атрибут
     * @param value - значение или коллекция значений
     */
    @Override
    public final HCriterion in(HCriteria criteria, Attribute attr, Object value)
    {
        return this.in(criteria, attr, null, value);
    }

    /**
     * @param criteria - критерий
     * @param attr - атрибут
     * @param sub - податрибут
     * @param value - значение или коллекция значений
     */
    @Override
    public HCriterion in(HCriteria criteria, Attribute attr, String sub, Object value)
    {
        return this.in(criteria, attr, sub, value, false);
    }

    public HCriterion in(HCriteria criteria, Attribute attr, String sub, Object value, boolean ignoreCase)
    {
        HColumn column = this.customizeProperty(criteria, attr, sub);
        return eqInt(column, attr, value, ignoreCase);
    }

    /**
     * @see RestrictionStrategy#like(HCriteria, Attribute, Object, boolean)
     */
    @Override
    public final HCriterion like(HCriteria criteria, Attribute attr, Object value, boolean ignoreCase)
    {
        return this.like(criteria, attr, null, value, ignoreCase, false);
    }

    /**
     * @see RestrictionStrategy#like(HCriteria, Attribute, String, Object, boolean, boolean)
     */
    @Override
    public HCriterion like(HCriteria criteria, Attribute attr, @Nullable String sub, @Nullable Object value,
            boolean ignoreCase, boolean forceLeft)
    {
        HColumn column = this.customizeProperty(criteria, attr, sub);
        Collection<String> v = this.<Collection<String>>resolvValueRaw(
                attr,
                value,
                "title".equals(sub));
        // An empty title search matches nothing, while an empty search on any other projection
        // matches everything.
        if (CollectionUtils.isEmpty(v))
        {
            return "title".equals(sub) ? HRestrictions.alwaysFalse() : HRestrictions.alwaysTrue();
        }
        String attributeTypeCode = attr.getType().getCode();
        // Case is ignored only for string types or title searches, and never for UUID.
        ignoreCase = ignoreCase && (Constants.STRING_ATTRIBUTE_TYPES.contains(attributeTypeCode) || "title".equals(sub))
                && !"UUID".equals(attr.getCode());
        List<HCriterion> restrictions = Lists.newArrayListWithCapacity(v.size());
        for (String s : v)
        {
            // Several resolved values are combined with or, so a row matches if any one of them
            // matches.
            restrictions.add(HRestrictions.like(column, s, LikeCriterion.MATCH_MODE_BOTH, ignoreCase, forceLeft));
        }
        return HRestrictions.or(restrictions);
    }
    
    /**
     * @see RestrictionStrategy#notLike(HCriteria, Attribute, String, Object, boolean)
     */
    @Override
    public HCriterion notLike(HCriteria criteria, Attribute attr, String sub, @Nullable Object value, boolean ignoreCase)
    {
        return HRestrictions.not(like(criteria, attr, sub, value, ignoreCase, false));
    }

    /**
     * @see RestrictionStrategy#order(HCriteria, Attribute, boolean)
     */
    @Override
    public final Collection<HOrder> order(HCriteria criteria, Attribute attr, boolean isForward)
    {
        return this.order(criteria, attr, null, isForward);
    }

    /**
     * @see RestrictionStrategy#order(HCriteria, Attribute, String, boolean)
     */
    @Override
    public Collection<HOrder> order(HCriteria criteria, Attribute attr, @Nullable String sub, boolean isForward)
    {
        HColumn column;
        String type = attr.getType().getCode();

        // для всех ссылочных аттрибутов (кроме UUID который обрабатывается в customizeProperty) берем для сортировки
        // поле title если оно присутсвует у целевого объекта, и в противном случае - поле id
        if (!"uuid".equals(type) && Constants.ENTITY_TYPES.contains(type))
        {
            ObjectAttributeType at = (ObjectAttributeType) attr.getType().cast();
            ClassFqn targetFqn = at.getRelatedMetaClass();
            MetaClass meta = metainfoService.getMetaClass(targetFqn);
            boolean hasTitle = meta.hasAttribute("title");
            HCriteria joined = criteria.addLeftJoin(attr.getPropertyFqn());
            column = joined.getProperty(hasTitle ? "title" : "id");
        }
        else
        {
            column = this.customizePropertyForOrder(criteria, attr, sub);
        }
        return Collections.singleton(isForward ? HOrder.asc(column) : HOrder.desc(column));
    }

    /**
     * Обеспечивает учет особых случаев при построении запроса по значению атрибутов.
     * 
     * @param column колонка/свойство объкта из запрашиваемой таблицы, описывающие значение атрибута
     * @param attr описание атрибута
     * @param value значение.
     * @return HCriterion критерий.
     */
    protected HCriterion eqInt(HColumn column, Attribute attr, @Nullable Object value)
    {
        return this.eqInt(column, attr, value, false);
    }
    
    /**
     * Обеспечивает учет особых случаев при построении запроса по значению атрибутов.
     * 
     * @param column колонка/свойство объкта из запрашиваемой таблицы, описывающие значение атрибута
     * @param attr описание атрибута
     * @param value значение.
     * @return HCriterion критерий.
     */
    protected HCriterion eqInt(HColumn column, Attribute attr, @Nullable Object value, boolean ignoreCase)
    {
        boolean isNull = null == value;

        // A null value means the column must be empty.
        if (isNull)
        {
            return HRestrictions.isNull(column);
        }

        Object resolvedValue = this.resolvValueRaw(attr, value);

        if (resolvedValue instanceof Collection)
        {
            Collection<?> resolvedCollection = (Collection<?>) resolvedValue;
            // An empty collection of values matches nothing; a single value is compared with eq so
            // that ignoreCase can apply, while in ignores case.
            if (resolvedCollection.isEmpty())
            {
                return HRestrictions.alwaysFalse();
            }
            if (1 == resolvedCollection.size())
            {
                return HRestrictions.eq(column, resolvedCollection.iterator().next(), ignoreCase);
            }
            return HRestrictions.in(column, (Collection<?>) resolvedValue);
        }
        return HRestrictions.eq(column, resolvedValue, ignoreCase);
    }

    /**
     * Позволяет получить полное имя свойства, правильно обрабатывая переданный податрибут
     */
    protected String getPropertyFqn(Attribute attr, @Nullable String sub)
    {
        // An empty sub gives the bare property path, otherwise "path.sub".
        return StringUtilities.isEmpty(sub) ? attr.getPropertyFqn() : attr.getPropertyFqn() + "." + sub;
    }
    
    /**
     * Вызывает {@link ResolverUtils#resolvCollectionRaw(Attribute, Object)}.
     */
    protected <T> T resolvValueRaw(Attribute attr, Object value)
    {
        return this.resolvValueRaw(attr, value, false);
    }
    
    /**
     * Вызывает {@link ResolverUtils#resolvCollectionRaw(Attribute, Object)} либо в зависиости от значения параметра
     * {@code forceTitle} {@link ResolverUtils#resolv(String, ResolverContext, String)}.
     * 
     * @param forceTitle если {@code true} то resolv(), иначе resolvCollectionRaw()
     */
    protected <T> T resolvValueRaw(Attribute attr, @Nullable Object value, boolean forceTitle)
    {
        if (null == value)
        {
            return null;
        }
        // In title mode the value is resolved as a string and wrapped in a one-element set, so
        // callers always get a collection or null.
        if (forceTitle)
        {
            Object resolvedValue = this.resolverUtils.resolv(
                    "string",
                    new ResolverContext(value),
                    "title");
            return null == resolvedValue ? null : (T) Sets.<Object>newHashSet(resolvedValue);
        }
        return (T) this.resolverUtils.resolvCollectionRaw(attr, value);
    }
}
