package ru.weldalix.core.client.widgets.grouplist;

import com.google.common.base.Predicate;

/**
 * Фабрика для колонок с галками.
 * 
 * @param <T>
 *            - тип элементов, с которыми работает группированный список.
 */
public interface BooleanColumnFactory<T>
{
    /**
     * Создает колонку с галкой в зависимости от условия применения
     * 
     * @param debugId
     *            {@link AbstractBaseColumn#debugId}
     * @param applicablePredicate
     *            условие, при котором в колонке будет стоять галка
     * @return сконструированного создателя виджетов
     */
    WidgetCreator<T> create(String debugId, Predicate<? super T> applicablePredicate);
}
