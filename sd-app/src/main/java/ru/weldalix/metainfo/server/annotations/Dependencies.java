/*
 * Container annotation that lets one field or method carry several Dependence entries, readable at
 * runtime.
 */
package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Список зависимостей на поле/метод.
 *
 * @see Dependence
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Dependencies
{
    // Has no default, so each use must list its entries explicitly.
    Dependence[] value();
}
