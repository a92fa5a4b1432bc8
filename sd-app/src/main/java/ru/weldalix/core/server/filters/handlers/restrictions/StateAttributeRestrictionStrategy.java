/*
 * Builds the sort column for attributes whose code is "state". Ordering goes to
 * StateAttributeRestrictionStrategyCache, which puts the states of all matched metaclasses into
 * one list sorted with ITitled.COMPARATOR. It then emits a CASE expression that gives each state
 * code the same index in every case, so equal codes from different cases sort together.
 */
package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Стратегия ограничений состояния
 */
@Component
public class StateAttributeRestrictionStrategy extends AbstractRestrictionStrategy
{
    @Inject
    StateAttributeRestrictionStrategyCache cache;

    @Inject
    public StateAttributeRestrictionStrategy(RestrictionsFactory restrictionFactories)
    {
        super(restrictionFactories, new Predicate<Attribute>()
        {
            @Override
            public boolean apply(@Nullable Attribute attribute)
            {
                return null != attribute && "state".equals(attribute.getCode());
            }
        }, 200);
    }

    /**
     * Сортировка по атрибуту состояния. Порядок состояний вычисляется в кэше -
     * {@link StateAttributeRestrictionStrategyCache#formatHColumn(ClassFqn, String, String)}
     */
    @Override
    public HColumn customizePropertyForOrder(HCriteria criteria, Attribute attribute, String fqnPostfix)
    {
        String attributeAlias = getPropertyFqn(attribute, fqnPostfix);
        String criteriaAlias = criteria.getAlias();

        // The metaclass comes from parsing the criteria source's string form. With both aliases it
        // forms the cache key, so the same class under another alias gets its own cached
        // expression.
        ClassFqn fqn = ClassFqn.parse(criteria.getSource().toString());
        return cache.get(fqn, attributeAlias, criteriaAlias);
    }
}
