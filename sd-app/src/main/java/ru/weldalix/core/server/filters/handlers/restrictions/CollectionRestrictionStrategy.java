/*
 * Builds filter criteria for attributes whose values are collections of linked objects. Equality
 * and membership both go through eqInt, which wraps the match in an EXISTS subquery. That subquery
 * reads the attribute owner's entity, joins it to the linked objects and ties it to the outer row
 * by equal ids. Title searches use the same subquery shape with a LIKE instead. Other
 * sub-attributes are left to the base class.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Обработчик фильтрации коллекций
 */
@Component
public class CollectionRestrictionStrategy extends AbstractRestrictionStrategy
{
    @Inject
    FlexHelper flexHelper;

    @Inject
    public CollectionRestrictionStrategy(RestrictionsFactory factory)
    {
        super(factory, new Predicate<Attribute>()
        {
            public boolean apply(@Nullable Attribute input)
            {
                if (null == input)
                {
                    return false;
                }
                String typeCode = input.getType().getCode();
                return "boLinks".equals(typeCode) || "backBOLinks".equals(typeCode) || "catalogItemSet".equals(typeCode)
                        || "caseList".equals(typeCode);
            }
        }, 10);
    }

    /**
     * Критерии, отвечающие за преобразование коллекций в хибернейте
     *
     * @param criteria - критерий
     * @param attribute - атрибут
     * @param sub - суб атрибут
     * @return - хколонка с настроенным условием
     */
    @Override
    public HColumn customizeProperty(HCriteria criteria, Attribute attribute, String sub)
    {
        // Uses a left join to the linked objects, so owners with empty collections stay in the
        // result. Exposes their title when sub is "title" and their id for every other sub,
        // including null.
        String prop = "title".equals(sub) ? sub : "id";
        return criteria.addLeftJoin(attribute.getPropertyFqn()).getProperty(prop);
    }

    /**
     * Both sub and ignoreCase are ignored. The outer criteria is passed as the column, and eqInt
     * later casts it back to HCriteria.
     */
    @Override
    public HCriterion eq(HCriteria criteria, Attribute attribute, String sub, Object value, boolean ignoreCase)
    {
        return eqInt(criteria, attribute, value);
    }

    @Override
    public HCriterion in(HCriteria criteria, Attribute attribute, String sub, Object value)
    {
        return eqInt(criteria, attribute, value);
    }

    @Override
    public HCriterion like(HCriteria criteria, Attribute attribute, String sub, @Nullable Object value,
            boolean ignoreCase, boolean revert)
    {
        if (!"title".equals(sub))
        {
            return super.like(criteria, attribute, sub, value, ignoreCase, revert);
        }

        // An empty title pattern short-circuits to a criterion that never matches, so no subquery
        // is built.
        if (StringUtilities.isEmpty((String)value))
        {
            return HRestrictions.alwaysFalse();
        }

        return getExistsHCriterion(criteria, attribute, sub, value, ignoreCase);

    }

    @Override
    public HCriterion notLike(HCriteria criteria, Attribute attribute, String sub, @Nullable Object value,
            boolean ignoreCase)
    {
        if (!"title".equals(sub))
        {
            return super.notLike(criteria, attribute, sub, value, ignoreCase);
        }

        return notLikeInt(criteria, attribute, sub, value, ignoreCase);
    }

    @Override
    protected HCriterion eqInt(HColumn column, Attribute attribute, @Nullable Object value)
    {
        // A null value means the collection must be empty, tested on the column's property named
        // by the attribute code.
        boolean isNull = null == value;
        if (isNull)
        {
            return HRestrictions.collectionEmpty(column.getProperty(attribute.getCode()));
        }

        // The resolved value may be a single value or a collection, and the two are handled
        // differently below.
        Object resolved = resolvValueRaw(attribute, value);
        // Если value это все еще коллекция и она пустая - то вернем AlwaysFalse
        if (resolved instanceof Collection)
        {
            Collection<?> collection = (Collection<?>)resolved;
            if (collection.isEmpty())
            {
                return HRestrictions.alwaysFalse();
            }
        }
        // The cast requires the column to be an HCriteria, which holds for the eq and in paths
        // here. The subquery reads the owner's entity again and is tied to the outer row by equal
        // ids.
        HCriteria subCriteria = HHelper.createOverCriteria((HCriteria)column).addSource(
                flexHelper.getEntityName(attribute.getMetaClass()));
        HProperty restrictionProperty = subCriteria.addInnerJoin(attribute.getPropertyFqn()).getProperty("id");
        subCriteria.add(HRestrictions.eqProperty(column.getProperty("id"), subCriteria.getProperty("id")));
        // A collection becomes IN over linked ids, so an owner matches when at least one linked
        // object is in it. For resolved ids [a, b], an owner linked to b and c passes. A single
        // value becomes an equality on the linked id.
        if (resolved instanceof Collection)
        {
            subCriteria.add(HRestrictions.in(restrictionProperty, (Collection<?>)resolved));
        }
        else
        {
            subCriteria.add(HRestrictions.eq(restrictionProperty, resolved));
        }

        return HRestrictions.exists(subCriteria);
    }

    /**
     * Получить {link HCriterion}, содержащий условие существования объекта находящегося в множественных ссылках, у
     * которого заголовок соответствует начальному условию
     */
    private HCriterion getExistsHCriterion(HCriteria criteria, Attribute attribute, String sub, Object value,
            boolean ignoreCase)
    {
        // The search text goes through the "string" resolver first, and the cast assumes that
        // resolver returns a String.
        String resolved = (String)resolverUtils.resolv("string", new ResolverContext(value), sub);
        HCriteria subCriteria = HHelper.createOverCriteria(criteria).addSource(
                flexHelper.getEntityName(attribute.getMetaClass()));
        HProperty restrictionProperty = subCriteria.addInnerJoin(attribute.getPropertyFqn()).getProperty(sub);
        subCriteria.add(HRestrictions.eqProperty(criteria.getProperty("id"), subCriteria.getProperty("id")));
        // The inner join drops owners with no linked objects. EXISTS therefore holds only when
        // some linked object's property named by sub is LIKE the text in MATCH_MODE_BOTH.
        subCriteria.add(HRestrictions.like(restrictionProperty, resolved, LikeCriterion.MATCH_MODE_BOTH, ignoreCase));
        return HRestrictions.exists(subCriteria);
    }

    /**
     * Условие: в множественной ссылке есть объекты, но ни у одного из них заголовок не соответствует условию
     */
    private HCriterion notLikeInt(HCriteria criteria, Attribute attribute, String sub, Object value, boolean ignoreCase)
    {
        if (!"title".equals(sub))
        {
            return super.notLike(criteria, attribute, sub, value, ignoreCase);
        }

        // An owner passes only when it has at least one linked object and none of them matches.
        // With titles ["Alpha", "Beta"], one match on either rejects it. An empty collection is
        // rejected because the first EXISTS is false.
        HCriterion existsHCriterion = getExistsHCriterion(criteria, attribute, sub, value, ignoreCase);
        HCriteria subCriteria = HHelper.createOverCriteria(criteria).addSource(
                flexHelper.getEntityName(attribute.getMetaClass()));
        subCriteria.addInnerJoin(attribute.getPropertyFqn());
        subCriteria.add(HRestrictions.eqProperty(criteria.getProperty("id"), subCriteria.getProperty("id")));
        return HRestrictions.and(HRestrictions.exists(subCriteria), HRestrictions.not(existsHCriterion));
    }

}
