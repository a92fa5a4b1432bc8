package ru.weldalix.core.server.filters;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import ru.weldalix.core.shared.filters.IObjectFilter;

/**
 * Спецификация обработчика фильтра над объектами IFilter.
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ObjectFilterHandler
{
    /**
     * Возвращает классы фильтров, к которым относится даанный обработчик.
     */
    public Class<? extends IObjectFilter>[] filters();
}
