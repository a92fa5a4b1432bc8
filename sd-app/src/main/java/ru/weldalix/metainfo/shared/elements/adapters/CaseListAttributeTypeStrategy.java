/*
 * Reads the class for a case-list attribute type out of the wrapped type's properties.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.CaseListAttributeType;

/**
 * Стратегия типа атрибута "набор типов": класс хранится в свойстве "metaClassId"
 */
public class CaseListAttributeTypeStrategy extends AttributeTypeStrategyBase implements CaseListAttributeType
{
    private static final String METACLASS_ID = "metaClassId";

    public CaseListAttributeTypeStrategy(AttributeType type)
    {
        super(type);
    }

    @Override
    public ClassFqn getRelatedFqn()
    {
        Object id = getProperty(METACLASS_ID);
        // Any stored value is turned to text and parsed with ClassFqn.parse, and a missing value
        // gives null. This strategy has no setter for the property.
        return null == id ? null : ClassFqn.parse(id.toString());
    }
}
