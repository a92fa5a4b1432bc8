package ru.weldalix.core.server.filters.handlers.restrictions;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * One strategy per attribute kind turns filter and sort requests into hquery columns and criteria.
 * RestrictionsFactory chooses the strategy by predicate and priority.
 */
public interface RestrictionStrategy
{
    /**
     * Возвращает нужную колонку из критерии в соответствии с ее сущностью
     */
    HColumn customizeProperty(HCriteria criteria, Attribute attribute);

    /**
     * Возвращает нужную колонку из критерии в соответствии с ее сущностью
     */
    HColumn customizeProperty(HCriteria criteria, Attribute attribute, @Nullable String sub);

    /**
     * Возвращает нужную колонку из критерии в соответствии с ее сущностью для сортировки
     */
    HColumn customizePropertyForOrder(HCriteria criteria, Attribute attribute, @Nullable String sub);

    /**
     * Возвращает критерию на основе таблицы и передаваемого значения
     */
    HCriterion eq(HCriteria criteria, Attribute attribute, @Nullable Object value);

    /**
     * Возвращает критерию на основе таблицы и передаваемого значения
     */
    HCriterion eq(HCriteria criteria, Attribute attribute, @Nullable String sub, Object value, boolean ignoreCase);

    /**
     * Возвращает критерию на основе таблицы и списка значений
     */
    HCriterion in(HCriteria criteria, Attribute attribute, Object value);

    /**
     * Возвращает критерию на основе таблицы и списка значений
     */
    HCriterion in(HCriteria criteria, Attribute attribute, @Nullable String sub, Object value);

    /**
     * Используется для like поисков
     */
    HCriterion like(HCriteria criteria, Attribute attribute, Object value, boolean ignoreCase);

    /**
     * Используется для like поисков
     * <p/>
     * revert - "обручливание" значения. Например searchText ищется в двух полях, и с одной стороны мы принудительно
     * добавляем % % вокруг него. Есть вариант что в одном из полей надо добавлять % % только слева - для такого
     * используется данный флаг
     */
    HCriterion like(HCriteria criteria, Attribute attribute, @Nullable String sub, @Nullable Object value,
            boolean ignoreCase, boolean revert);

    /**
     * Используется для not like поисков
     */
    HCriterion notLike(HCriteria criteria, Attribute attribute, String sub, @Nullable Object value, boolean ignoreCase);

    /**
     * Используется для сортировки. Возвращает коллекцию из {@link HOrder}, содержащие колонки, на основе которых можно
     * сортировать возвращаемое значение фильтра
     */
    Collection<HOrder> order(HCriteria criteria, Attribute attribute, boolean asc);

    /**
     * Используется для сортировки. Возвращает коллекцию из {@link HOrder}, содержащие колонки, на основе которых можно
     * сортировать возвращаемое значение фильтра
     */
    Collection<HOrder> order(HCriteria criteria, Attribute attribute, @Nullable String sub, boolean asc);
}
