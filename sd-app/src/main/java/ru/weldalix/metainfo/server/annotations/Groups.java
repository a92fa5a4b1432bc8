/*
 * Lists a class's attribute blocks, each a Group annotation, placed on the type and readable at
 * runtime.
 */
package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Список блоков класса.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Groups
{
    Group[] value();
}
