/*
 * Adds typed access to the related metaclass and the aggregator of an object-valued attribute
 * type. Both are stored as properties of the wrapped type.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Стратегия ссылочного типа атрибута: метакласс объектов значения хранится в свойстве "metaClassFqn"
 */
public class ObjectAttributeTypeStrategy extends AttributeTypeStrategyBase implements ObjectAttributeType
{
    protected static final String METACLASS_FQN = "metaClassFqn";
    protected static final String AGGREGATOR = "aggregator";

    public ObjectAttributeTypeStrategy(AttributeType type)
    {
        super(type);
    }

    @Override
    public String getAggregator()
    {
        // A non-string value under this key fails the cast with ClassCastException.
        return (String)getProperty(AGGREGATOR);
    }

    @Override
    public ClassFqn getRelatedMetaClass()
    {
        Object fqn = getProperty(METACLASS_FQN);
        // The fqn is stored in its string form and parsed back, so a round trip relies on
        // ClassFqn.parse accepting the toString output.
        return null == fqn ? null : ClassFqn.parse(fqn.toString());
    }

    @Override
    public boolean isAggregated()
    {
        return null != getAggregator();
    }

    @Override
    public void setRelatedMetaClass(ClassFqn fqn)
    {
        // Passing null stores null, after which getRelatedMetaClass returns null.
        setProperty(METACLASS_FQN, null == fqn ? null : fqn.toString());
    }
}
