package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, ссылающийся на атрибут по его коду
 */
public interface HasAttributeName
{
    /**
     * @return код атрибута
     */
    String getAttribute();
}
