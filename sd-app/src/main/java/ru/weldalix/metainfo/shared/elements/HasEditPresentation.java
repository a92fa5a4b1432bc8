package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий представление для редактирования
 */
public interface HasEditPresentation
{
    /**
     * @return представление для редактирования
     */
    Presentation getEditPresentation();
}
