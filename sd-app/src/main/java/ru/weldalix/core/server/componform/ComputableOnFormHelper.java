package ru.weldalix.core.server.componform;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo;

/**
 * Contract for form-computed attributes: scripts evaluated against the object being edited,
 * recomputed in dependency order whenever an attribute they read changes.
 */
public interface ComputableOnFormHelper
{

    /**
     * Проверить наличие циклических зависимостей у атрибутов
     * 
     * @param attr
     *            атрибут
     */
    void assertNoLoopDependency(AbstractAttributeInfo attr);

    /**
     * Выполнить вычисляемые на форме атрибуты
     * 
     * @param object
     *            объект
     * @param attrGroups
     *            коды групп
     */
    void calculateValues(DtObject object, Collection<String> attrGroups);

    /**
     * Выполнить вычисляемые на форме атрибуты
     * 
     * @param object
     *            объект
     * @param formCode
     *            код формы
     */
    void calculateValues(DtObject object, String formCode);

    /**
     * Выполнить вычисляемые на форме атрибуты
     * 
     * @param object
     *            объект
     * @param formCode
     *            код формы
     * @param contextProperties
     *            свойства form данного (из контекста) для связи со связанными объектами
     */
    void calculateValues(DtObject object, String formCode, MapProperties contextProperties);

    /**
     * Пересчитывает значения вычисляемых на форме атрибутов объекта
     * 
     * @param object
     *            объект
     * @param dependencyMap
     *            карта зависимости от аттрибутов
     * @return список [код атрибута, новое значение]
     */
    Map<String, Object> recalcAllValues(DtObject object, Map<String, Collection<String>> dependencyMap);

    /**
     * @param dependencyMap
     *            список зависимостей от аттрибутов
     * @param changedAttrCode
     *            код аттрибута который изменился
     * @param object
     *            объект
     * @return новые значения атрибутов, пересчитанных при изменении changedAttrCode
     */
    Map<String, Object> recalcAttrValuesOnForm(Map<String, Collection<String>> dependencyMap, String changedAttrCode,
            DtObject object);

}
