package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, который может быть редактируемым в списках
 */
public interface HasEditableInLists
{
    /**
     * @return признак редактируемости в списках
     */
    Boolean isEditableInLists();
}
