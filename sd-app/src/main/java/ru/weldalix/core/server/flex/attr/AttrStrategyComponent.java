package ru.weldalix.core.server.flex.attr;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Пометка для компонентов, имплементящих {@link ru.weldalix.core.server.flex.hbmbuilder.AttributeHbmBuilder}
 */
@Component
@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface AttrStrategyComponent
{
    /**
     * Типы аттрибутов, для которых годится стратегия
     */
    String[] types();
}
