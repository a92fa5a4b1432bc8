package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Функция задает опциональность пустой опции в списке выбора.
 *
 *
 */
public interface SelectAttrEmptyOptionStrategy
{
    /**
     * Определяет отображается ли пустая опция в списке выбора
     * 
     * @param attr - проверяемый атрибут
     *
     * @return <code>true</code> - пустая опция есть, <code>false</code> - пустой опции нет
     */
    boolean isWithEmptyOption(@Nullable Attribute attr);
}
