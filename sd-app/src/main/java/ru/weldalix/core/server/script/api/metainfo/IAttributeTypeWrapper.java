package ru.weldalix.core.server.script.api.metainfo;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Тип атрибута, доступный в скриптах
 */
public interface IAttributeTypeWrapper
{
    /**
     * Возвращает код типа атрибута
     */
    String getCode();

    /**
     * Возвращает класс объектов, на которые ссылается атрибут
     */
    IClassFqn getRelatedMetaClass();
}
