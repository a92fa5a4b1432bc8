package ru.weldalix.core.server.script.api.metainfo;

/**
 * Атрибут, доступный в скриптах
 */
public interface IAttributeWrapper
{
    /**
     * Возвращает представление для редактирования
     */
    IPresentationWrapper getEditPresentation();

    /**
     * Возвращает метакласс атрибута
     */
    IMetaClassWrapper getMetaClass();

    /**
     * Возвращает тип атрибута
     */
    IAttributeTypeWrapper getType();

    /**
     * Возвращает представление для отображения
     */
    IPresentationWrapper getViewPresentation();
}
