package ru.weldalix.objectlist.shared.advlist.filtration;

import com.google.common.base.Predicate;

import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Supplies everything ListFilterBuilderImpl reads per call, so the builder keeps no other state
 * between builds.
 */
public interface ListFilterBuilderContext
{
    /**
     * Список коды с которыми обрабатываются фильтры атрибутов
     */
    List<String> getAttributeCodes();

    /**
     * КлассФКН
     */
    ClassFqn getFqnOfClass();

    /**
     * Список ClassFqn самого верхнего класса и его сабклассов
     */
    List<ClassFqn> getFqns();

    /**
     * лицензирован ли контейнс
     */
    Predicate<Void> getIsLicensedPredicate();

    /**
     * Доступ к извлекателю значений
     */
    FilterValueExtractor getValueExtrator();

    /**
     * Разрешено ли обставлять фильтры без значения
     */
    boolean noFilterAllowed();
}
