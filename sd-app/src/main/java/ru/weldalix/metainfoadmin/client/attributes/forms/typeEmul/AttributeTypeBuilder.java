package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * интерфейс классов строителей типа атрибута
 *
 */
public interface AttributeTypeBuilder
{
    /**
     * Строит тип атрибута
     */
    public void build(AttributeType attrType, IProperties propertyValues);

    /**
     * Инвертирует тип атрибута для первоначального заполнения формы
     */
    public void invert(AttributeType attrType, IProperties propertyValues);
}
