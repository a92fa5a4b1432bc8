package ru.weldalix.core.server.filters.handlers;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Стратегия построения критерия простого поиска для аттрибута. <br> Выбор стратегии выполняется по типу аттрибута.
 * <p/> Простой поиск (SimpleSearch) применяется в везде, где необходимо текстовое поле для быстрого отбора объектов.
 * Например, это модальная форма поиска, или объектный фильтр.
 *
 */
public interface SimpleSearchCriterionStrategy
{
    /**
     * Построить критерий для атрибута
     *
     * @param criteria - запрос, в который нужно добавить критерий
     * @param attribute - аттрибут, для которого строим критерий
     * @param metaClass - метакласс {@link ru.weldalix.core.shared.filters.SimpleSearchFilter#getFqn()}, для которого
     *            выполняется простой поиск
     * @param searchString - значение, по которому строим критерий.
     *
     * @return построенный критерий
     */
    HCriterion buildCriterion(HCriteria criteria, Attribute attribute, MetaClass metaClass, String searchString);

    /**
     * Применима ли стратегия для аттрибута
     *
     * @param attribute - аттрибут
     *
     * @return флаг
     */
    boolean isApplicable(Attribute attribute);

}
