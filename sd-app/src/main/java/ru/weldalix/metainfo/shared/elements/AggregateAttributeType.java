package ru.weldalix.metainfo.shared.elements;

import java.util.List;

/**
 * Тип агрегирующего атрибута: значение составлено из значений нескольких атрибутов
 */
public interface AggregateAttributeType extends ObjectAttributeType
{
    /**
     * @return описания агрегируемых атрибутов
     */
    List<AttributeDescription> getAttributes();

    /**
     * @return property представление полного кода агрегируемого атрибута с заданным кодом
     */
    String getPropertyFqn(String attrCode);

    /**
     * Устанавливает описания агрегируемых атрибутов
     */
    void setAttributes(List<AttributeDescription> attributes);
}
