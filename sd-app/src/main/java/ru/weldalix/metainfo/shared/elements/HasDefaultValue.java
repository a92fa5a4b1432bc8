package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий значение по умолчанию
 */
public interface HasDefaultValue
{
    /**
     * @return значение по умолчанию
     */
    <T> T getDefaultValue();

    /**
     * @return задано ли значение по умолчанию
     */
    boolean getHasDefaultValue();
}
