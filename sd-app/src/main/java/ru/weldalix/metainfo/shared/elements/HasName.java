package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий имя
 */
public interface HasName
{
    /**
     * @return имя
     */
    String getName();
}
