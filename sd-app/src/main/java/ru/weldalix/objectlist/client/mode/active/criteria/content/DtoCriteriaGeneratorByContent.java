package ru.weldalix.objectlist.client.mode.active.criteria.content;

import com.google.gwt.view.client.Range;

import java.util.Collection;

import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Генератор критерия выборки по типу содержимого списка
 * 
 */
public interface DtoCriteriaGeneratorByContent
{
    /** Генерация критерия для вычисления количества. */
    DtoCriteria generateCountCriteria();

    /** Генерация критерия для получения данных */
    DtoCriteria generateCriteria(Range range, Collection<String> attrsToLoad);
}
