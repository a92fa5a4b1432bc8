package ru.weldalix.core.shared.filters;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Фабрика часто используемых фильтров {@link IObjectFilter}
 */
public class Filters
{
    /**
     * Фильтр, не накладывающий ограничений
     */
    public static final IObjectFilter NO_FILTER = new NoFilter();

    /**
     * Логическое И фильтров
     */
    public static AndFilter and(Collection<? extends IObjectFilter> filters)
    {
        return new AndFilter(filters);
    }

    /**
     * Логическое И фильтров
     */
    public static AndFilter and(IObjectFilter... filters)
    {
        return new AndFilter(filters);
    }

    /**
     * Объекты заданных типов
     * 
     * @param cases коды типов
     */
    public static CasesFilter cases(Collection<String> cases)
    {
        return new CasesFilter(cases);
    }

    /**
     * Значение атрибута равно заданному (null - атрибут не заполнен)
     */
    @SuppressWarnings("unchecked")
    public static <T> SimpleFilter<T> eq(String name, @Nullable Object value)
    {
        // The cast to T is unchecked because of erasure; a value of the wrong type only fails
        // where it is later read as T.
        return new SimpleFilter<T>(name, (T)value);
    }

    /**
     * Значение атрибута равно заданному (null - атрибут не заполнен)
     * 
     * @param ignoreCase сравнивать строки без учета регистра
     */
    @SuppressWarnings("unchecked")
    public static <T> SimpleFilter<T> eq(String name, @Nullable Object value, boolean ignoreCase)
    {
        // Same unchecked cast as the two-argument form; ignoreCase only matters for string values.
        return new SimpleFilter<T>(name, (T)value, ignoreCase);
    }

    /**
     * Все объекты, кроме заданного
     */
    public static ExceptFilter except(IUUIDIdentifiable object)
    {
        return new ExceptFilter(object);
    }

    /**
     * Объекты заданных типов. Если среди метаклассов есть класс (а не тип), ограничения по типам не
     * накладываются.
     */
    public static CasesFilter fqnCases(Collection<ClassFqn> fqns)
    {
        // One case per fqn in input order, duplicates kept; an empty collection gives an empty
        // list and a null collection throws NullPointerException here.
        ArrayList<String> cases = new ArrayList<String>();
        for (ClassFqn fqn : fqns)
        {
            cases.add(fqn.getCase());
        }
        return new CasesFilter(cases);
    }

    /**
     * Объекты заданного типа. Если передан класс (а не тип), ограничения по типам не накладываются.
     */
    public static CasesFilter fqnCases(ClassFqn fqn)
    {
        // A null fqn throws NullPointerException.
        return new CasesFilter(fqn.getCase());
    }

    /**
     * Значение атрибута (fqn метакласса) - потомок заданного метакласса
     * 
     * @param includeAncestor подходит ли сам метакласс-предок
     */
    public static DescendantsFilter fqnHierarhyDescendants(String name, ClassFqn ancestorClassFqn,
            boolean includeAncestor)
    {
        return new DescendantsFilter(name, ancestorClassFqn, includeAncestor);
    }

    /**
     * Объекты, на которые у пользователя есть заданное право
     */
    public static PermissionFilter hasPermission(String permission)
    {
        return new PermissionFilter(permission);
    }

    /**
     * Объекты с заданными идентификаторами
     */
    public static SimpleInFilter<String> in(Collection<String> uuids)
    {
        // "UUID" is the identifier attribute code; notIn and ParentFilter.setParentUuid use the
        // same literal, so keep them in step.
        return new SimpleInFilter<String>("UUID", uuids);
    }

    /**
     * Значение атрибута входит в заданный набор значений
     */
    public static <T> SimpleInFilter<T> in(String name, Collection<? extends T> values)
    {
        return new SimpleInFilter<T>(name, values);
    }

    /**
     * Отрицание фильтра
     */
    public static NotFilter not(IObjectFilter filter)
    {
        return new NotFilter(filter);
    }

    /**
     * Объекты, кроме объектов с заданными идентификаторами
     */
    public static SimpleInFilter<String> notIn(Collection<String> uuids)
    {
        // Differs from in only by the trailing true argument, which turns inclusion into
        // exclusion.
        return new SimpleInFilter<String>("UUID", uuids, true);
    }

    /**
     * Логическое ИЛИ фильтров
     */
    public static OrFilter or(Collection<? extends IObjectFilter> filters)
    {
        return new OrFilter(filters);
    }

    /**
     * Логическое ИЛИ фильтров
     */
    public static OrFilter or(IObjectFilter... filters)
    {
        return new OrFilter(filters);
    }

    /**
     * Объекты в архиве (removed = true) или не в архиве
     */
    public static SimpleFilter<Boolean> removed(boolean removed)
    {
        // The boolean is autoboxed to Boolean to match SimpleFilter<Boolean>.
        return new SimpleFilter<Boolean>("removed", removed);
    }

    /**
     * Обратный поиск вхождения: значение атрибута содержится в заданной строке (при revert = true)
     */
    public static ContainsFilter revert(String name, Object value, boolean ignoreCase, boolean revert)
    {
        return new ContainsFilter(name, value, ignoreCase, revert);
    }

    /**
     * Объекты (файлы, комментарии), источником которых является заданный объект
     */
    public static SimpleFilter<String> source(IUUIDIdentifiable source)
    {
        // The UUID is read once here, so later changes to the source object do not affect the
        // filter; a null source throws NullPointerException.
        return new SimpleFilter<String>("source", source.getUUID());
    }

    /**
     * Объекты, статус которых имеет заданное название
     */
    public static StateTitleFilter stateTitle(Iterable<? extends IClassFqn> fqns, String stateTitle)
    {
        return new StateTitleFilter(fqns, stateTitle);
    }

    /**
     * Объекты, находящиеся в статусах разрыва связи профиля связанных жизненных циклов метакласса
     */
    public static InDisconnectingStatesFilter wfProfileDisconnectState(ClassFqn fqn)
    {
        return new InDisconnectingStatesFilter(fqn);
    }

    /**
     * Static factory only; never instantiated.
     */
    private Filters()
    {
    }
}
