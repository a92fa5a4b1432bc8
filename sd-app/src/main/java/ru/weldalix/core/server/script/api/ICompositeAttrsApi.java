package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API для работы со сложными атрибутами
 */
public interface ICompositeAttrsApi extends ScriptApi
{
    /**
     * Пересчитывает значения составного атрибута у всех объектов метакласса
     */
    void recalculateCompositeAttributeValuesOfMetaClass(Object fqn, String attrCode);

    /**
     * Пересчитывает значение составного атрибута у объекта
     */
    void recalculateCompositeAttributeValue(String uuid, String attrCode);
}
