package ru.weldalix.core.server.objectloader;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, обозначающая префикс UUID и загрузчик, используемый для загрузки
 * объектов с этим префиксом
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UUIDPrefix
{
    /**
     * Must match the prefix part UuidHelper.toPrefix extracts from uuids of this class.
     */
    String value();
}
