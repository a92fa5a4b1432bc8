package ru.weldalix.core.server.script.api.metainfo;

/**
 * Группа атрибутов, доступная в скриптах
 */
public interface IAttributeGroupWrapper
{
    /**
     * Возвращает метакласс группы атрибутов
     */
    IMetaClassWrapper getMetaClass();
}
