package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий системный признак редактируемости
 */
public interface HasSystemEditable
{
    /**
     * @return системный признак редактируемости
     */
    Boolean isSystemEditable();

    /**
     * @return признак необходимости значения по умолчанию
     */
    Boolean isWithDefaultValue();
}
