package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, значение которого формируется по строковому шаблону (составной атрибут)
 */
public interface HasAttributeStringTemplate
{
    /**
     * @return шаблон значения атрибута
     */
    String getTemplate();
}
