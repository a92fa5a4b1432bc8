package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий AID на чтение значения атрибута
 */
public interface HasAccessor
{
    /**
     * @return AID на чтение значения атрибута
     */
    String getAccessor();
}
