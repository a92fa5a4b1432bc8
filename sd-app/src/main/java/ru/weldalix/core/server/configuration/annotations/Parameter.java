package ru.weldalix.core.server.configuration.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter, setter or field as a configuration parameter; defaults are read from a freshly
 * constructed instance.
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter
{
    /**
     * Описание для документации
     */
    String doc() default "";

    /**
     * Может ли параметр быть отредактирован из GUI.
     */
    boolean editable() default false;

    /**
     * Свойства отображения параметра в интерфейсе
     */
    ParameterUI[] ui() default{};

    /**
     * Видимость в GUI
     */
    boolean visible() default true;
}
