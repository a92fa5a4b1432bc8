package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Метка для системного класса.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SystemCase
{
    /**
     * Определяет допустимо ли регулярное копирование объектов класса
     */
    boolean canCopy() default true;

    /**
     * Префикс UUID.
     */
    String UUIDPrefix();
}
