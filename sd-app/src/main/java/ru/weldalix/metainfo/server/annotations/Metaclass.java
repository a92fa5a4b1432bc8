package ru.weldalix.metainfo.server.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Класс машины */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Metaclass
{
    /** Идентификатор класса */
    String id();

    /** Класс POJO */
    Class<?> concretClass() default Class.class;

    /** Заголовок (кроссплатформенный) */
    LStr[] title();

    /** Признак наличия атрибута "Case" */
    boolean withCase() default true;

    /** Признак того, что есть пользовательское наследование*/
    boolean withUserClasses() default false;

    /** Признак Singleton-а */
    boolean singleton() default false;

    /**
     * Empty by default, so a metaclass may declare no attributes here.
     */
    Attribute[] attributes() default {};

    Example[] examples() default {};

    /**
     * Not hidden unless set.
     */
    boolean hidden() default false;
}
