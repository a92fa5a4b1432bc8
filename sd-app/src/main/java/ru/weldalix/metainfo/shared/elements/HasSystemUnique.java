package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий системный признак уникальности
 */
public interface HasSystemUnique
{
    /**
     * @return системный признак уникальности
     */
    Boolean isSystemUnique();
}
