package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Стандартный предикат для проверки соотвествует ли тип атрибута определенному типу.
 * 
 * 
 */
public class AttributeTypePredicate implements Predicate<Attribute>
{
    private String attrTypeCode;

    /**
     * Конструктор.
     * 
     * @param attrTypeCode код типа атрибута, который должен проверяться.
     */
    public AttributeTypePredicate(String attrTypeCode)
    {
        this.attrTypeCode = attrTypeCode;
    }

    @Override
    public boolean apply(Attribute attribute)
    {
        // A null attribute never matches; the code set in the constructor must not be null.
        return null != attribute && attrTypeCode.equals(attribute.getType().getCode());
    }
}
