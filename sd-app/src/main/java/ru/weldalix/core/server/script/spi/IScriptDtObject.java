package ru.weldalix.core.server.script.spi;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Объект, доступный в скриптах: значения атрибутов читаются по их кодам
 */
public interface IScriptDtObject extends IUUIDIdentifiable
{
    /**
     * Возвращает значение атрибута
     * @param key код атрибута
     */
    Object get(Object key);

    /**
     * Возвращает метакласс объекта
     */
    ClassFqn getMetaClass();

    /**
     * Возвращает метакласс объекта
     */
    ClassFqn getMetainfo();

    /**
     * Возвращает значение атрибута
     * @param name код атрибута
     */
    <R> R getProperty(String name);
}
