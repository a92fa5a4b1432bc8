package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий пример значения
 */
public interface HasExample
{
    /**
     * @return пример значения
     */
    String getExample();
}
