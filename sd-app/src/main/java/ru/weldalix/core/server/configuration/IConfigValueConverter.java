package ru.weldalix.core.server.configuration;

import javax.annotation.Nullable;

/**
 * Интерфейс преобразователя value объектов конфигурации
 */
public interface IConfigValueConverter
{
    /**
     * Sentinel compared by identity: returning it from convertFromPersistent tells the binder to
     * leave the field's default untouched.
     */
    Object DEFAULT_VALUE = new Object();

    /**
     * Преобразовать значение из внешнего представление во внутреннее.
     * 
     * @param value значение
     * @param valueClass класс значения (типизация)
     * @return то что получено либо {@link #DEFAULT_VALUE} для установки значения по умолчанию
     */
    Object convertFromPersistent(Object value, Class<?> valueClass) throws Exception;

    /**
     * Преобразовать значение из внутреннего представление во внешнее.
     * 
     * @param value значение
     */
    Object convertToPersistent(@Nullable Object value) throws Exception;
}
