/*
 * Filters by the license attribute through a joined license entity. eq and in both build an EXISTS
 * subquery over the owner's entity, joined to its licenses and tied to the outer row by equal ids.
 * That subquery compares the joined license against one value or a set. A comma-separated string
 * becomes a set before resolution, and a null value tests for no licenses.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Обработчик фильтрации по типу лицензии
 *
 */
@Component
public class LicenseTypeRestrictionStrategy extends AbstractRestrictionStrategy
{
    @Inject
    FlexHelper flexHelper;

    @Inject
    public LicenseTypeRestrictionStrategy(RestrictionsFactory factory)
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
                return "license".equals(typeCode);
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
        if ("title".equals(sub))
        {
            // For sub "title" the joined license's title column is returned. For any other sub,
            // including null, the left-joined criteria itself serves as the column.
            return criteria.addLeftJoin(attribute.getPropertyFqn()).getProperty(sub);
        }
        return criteria.addLeftJoin(attribute.getPropertyFqn());
    }

    @Override
    public HCriterion eq(HCriteria criteria, Attribute attribute, String sub, Object value, boolean ignoreCase)
    {
        // sub and ignoreCase are dropped. The criteria is passed as the column and eqInt casts it
        // back to HCriteria, so only a criteria may reach it.
        return eqInt(criteria, attribute, value);
    }

    @Override
    public HCriterion in(HCriteria criteria, Attribute attribute, String sub, Object value)
    {
        return eqInt(criteria, attribute, value);
    }

    @Override
    protected HCriterion eqInt(HColumn column, Attribute attribute, @Nullable Object value)
    {
        boolean isNull = null == value;
        if (isNull)
        {
            return HRestrictions.collectionEmpty(column.getProperty(attribute.getCode()));
        }

        Object resolved = value;
        // A string such as "a,b,a" is split on commas, trimmed and put in a HashSet, so repeated
        // codes collapse and their order is lost.
        if (value instanceof String)
        {
            resolved = Sets.<String>newHashSet(StringUtilities.splitByDelimitersAndTrim((String)value, ","));
        }
        resolved = resolvValueRaw(attribute, resolved);
        // An empty collection after resolution matches nothing instead of producing an empty IN
        // list.
        if (resolved instanceof Collection && ((Collection<?>)resolved).isEmpty())
        {
            return HRestrictions.alwaysFalse();
        }

        HCriteria subCriteria = HHelper.createOverCriteria((HCriteria)column).addSource(
                flexHelper.getEntityName(attribute.getMetaClass()));
        // Unlike the collection strategy, the comparison targets the joined license itself rather
        // than its id property.
        HCriteria restrictionProperty = subCriteria.addInnerJoin(attribute.getPropertyFqn());
        subCriteria.add(HRestrictions.eqProperty(column.getProperty("id"), subCriteria.getProperty("id")));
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
}
