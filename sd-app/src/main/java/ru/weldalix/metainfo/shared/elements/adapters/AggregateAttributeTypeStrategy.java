/*
 * Views an aggregate attribute type through the object-type strategy. It keeps the prepared
 * attribute descriptions and an optional owning metaclass as properties of the wrapped type.
 * Because the values live in the wrapped type, any other strategy over the same type sees them.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import java.util.List;

import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Стратегия агрегирующего типа атрибута
 */
public class AggregateAttributeTypeStrategy extends ObjectAttributeTypeStrategy implements AggregateAttributeType
{
    private static final String PREPARED_ATTRIBUTES = "preparedAttributes";
    private static final String METACLASS = "metaClass";

    public AggregateAttributeTypeStrategy(AttributeType type)
    {
        super(type);
    }

    @Override
    public List<AttributeDescription> getAttributes()
    {
        // Returns whatever setAttributes stored under this property, unchanged.
        return getProperty(PREPARED_ATTRIBUTES);
    }

    /**
     * Агрегируемые атрибуты объявлены в том же метаклассе, что и агрегирующий; если тип не связан с атрибутом,
     * используется метакласс, заданный через {@link #setMetaClass(ClassFqn)}
     */
    @Override
    public String getPropertyFqn(String attrCode)
    {
        Attribute attribute = getAttribute();
        // An attribute bound to the type takes precedence. The stored metaclass is read only when
        // getAttribute returns null.
        ClassFqn metaClass = null != attribute ? attribute.getDeclaredMetaClass() : (ClassFqn)getProperty(METACLASS);
        return new AttributeFqn(metaClass, attrCode).getPropertyFqn();
    }

    @Override
    public void setAttributes(List<AttributeDescription> attributes)
    {
        setProperty(PREPARED_ATTRIBUTES, attributes);
    }

    /**
     * Устанавливает метакласс, которому принадлежит агрегирующий атрибут
     */
    public void setMetaClass(ClassFqn fqn)
    {
        setProperty(METACLASS, fqn);
    }
}
