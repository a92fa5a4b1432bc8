package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий системный признак обязательности
 */
public interface HasSystemRequired
{
    /**
     * @return системный признак обязательности
     */
    Boolean isSystemRequired();
}
