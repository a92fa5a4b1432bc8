package ru.weldalix.metainfo.shared.elements;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Тип атрибута, значением которого являются объекты заданного метакласса
 */
public interface ObjectAttributeType extends AttributeType
{
    /**
     * @return код агрегирующего атрибута, если атрибут входит в агрегирующий, иначе null
     */
    String getAggregator();

    /**
     * @return метакласс объектов значения атрибута
     */
    ClassFqn getRelatedMetaClass();

    /**
     * @return входит ли атрибут в агрегирующий атрибут
     */
    boolean isAggregated();

    /**
     * Устанавливает метакласс объектов значения атрибута
     */
    void setRelatedMetaClass(ClassFqn fqn);
}
