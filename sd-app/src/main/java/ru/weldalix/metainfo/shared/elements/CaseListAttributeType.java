package ru.weldalix.metainfo.shared.elements;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Тип атрибута "набор типов"
 */
public interface CaseListAttributeType extends AttributeType
{
    /**
     * @return класс, типы которого составляют значение
     */
    ClassFqn getRelatedFqn();
}
