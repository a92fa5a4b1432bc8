package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, позволяющая задать правило генерации значения
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.FIELD})
public @interface GenerationRule
{
    /**
     * Возвращает код значения, которое генерируется по правилу.
     */
    String value();

    /**
     * Возвращает код атрибута, по которому генерируется правило. Для генерации основанного на коде класса, аргумент не
     * указывается.
     */
    String attribute() default "";

    /**
     * Возвращает флаг, указывающий включена ли функциональность для объекта. Если true, значит, проверяется, содержит ли
     * объект улья функциональность системы.
     */
    boolean enable() default false;
}
