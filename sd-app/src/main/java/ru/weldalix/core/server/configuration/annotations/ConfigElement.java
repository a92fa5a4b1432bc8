package ru.weldalix.core.server.configuration.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, которая помечает компонент конфигурационных параметров
 */
@Target(ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ConfigElement
{
    /**
     * значение по умолчанию для props-файла
     */
    String defaultFile() default "config.properties";

    /**
     * Описание для документации
     */
    String doc() default "";

    /**
     * Имя компонента в конфигурационном файле
     */
    String value();

    /**
     * Видимость в интерфейсе
     */
    boolean visible() default false;
}
