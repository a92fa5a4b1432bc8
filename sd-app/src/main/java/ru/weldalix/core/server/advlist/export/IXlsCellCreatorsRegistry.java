package ru.weldalix.core.server.advlist.export;

/**
 * Интерфейс реестра классов для создания и установки значений ячейки xls
 *
 *
 */
public interface IXlsCellCreatorsRegistry {
/**
 * Стандартный код для {@link XlsCellCreator} вывода атрибутов. Данный код используется для вывода значения
 * атрибутов
 * в случае если для атрибута нет своей реализации Converter'a.
 */
public static final String DEFAULT_CREATOR = "defaultCreator";
/**
 * Получение реализации для set'a в ячейку значений атрибуторов для каждого типа
 *
 * @param attrCode
 * код атрибута
 * @param attrTypeCode
 * код типа атрибута
 * @return обработчик
 */
public XlsCellCreator getCellCreator(String attrCode, String attrTypeCode);
}
