package ru.weldalix.core.server.configuration.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Помечает сложное свойство, которое само по себе является конфигурационным компонентом.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SubConfigElement
{
    /**
     * Documentation text for the nested component.
     */
    String doc() default "";
}
