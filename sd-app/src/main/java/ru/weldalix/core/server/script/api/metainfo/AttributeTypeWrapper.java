/*
 * Script view of an AttributeType. It exposes the type's code and, for a type that points at a
 * metaclass, that metaclass's FQN parsed from the type's properties. WRAPPER maps a null type to
 * null.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Обертка-реализация AttributeType
 *
 */
public class AttributeTypeWrapper implements IAttributeTypeWrapper
{
    public static final Function<AttributeType, AttributeTypeWrapper> WRAPPER = new Function<AttributeType, AttributeTypeWrapper>()
    {
        @Override
        public AttributeTypeWrapper apply(AttributeType input)
        {
            return null == input ? null : new AttributeTypeWrapper(input);
        }
    };

    private final AttributeType attributeType;

    @Inject
    public AttributeTypeWrapper(AttributeType attributeType)
    {
        this.attributeType = attributeType;
    }

    @Override
    public String getCode()
    {
        return attributeType.getCode();
    }

    @Override
    public IClassFqn getRelatedMetaClass()
    {
        // The target is kept as the string property "metaClassFqn". When that property is absent
        // the method returns null; otherwise ClassFqn.parse builds the FQN.
        String fqnStr = (String) attributeType.getProperty("metaClassFqn");
        return fqnStr == null ? null : ClassFqn.parse(fqnStr);
    }

    @Override
    public String toString()
    {
        return "AttributeType '" + getCode() + "'";
    }
}
