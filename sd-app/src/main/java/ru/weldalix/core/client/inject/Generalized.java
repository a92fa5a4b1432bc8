package ru.weldalix.core.client.inject;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для внедрения в параметр или поле более зависимости.
 */
@Retention (value = RetentionPolicy.RUNTIME)
@Target ({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@BindingAnnotation

public @interface Generalized
{
    /**
     * Тип по которому нужно внедрить.
     */
    Class<?> value();
}
