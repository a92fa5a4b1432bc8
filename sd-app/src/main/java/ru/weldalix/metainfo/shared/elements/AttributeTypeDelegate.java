/*
 * Presents an existing attribute type as the type of a given attribute: the code, every property
 * read and write, and toString are forwarded to the wrapped type, while getAttribute reports the
 * attribute passed to the constructor. Permitted types are the only value that can differ from the
 * wrapped type, through setPermittedTypes. Because property changes go straight to the wrapped
 * instance, every other holder of that same type object sees them.
 */
package ru.weldalix.metainfo.shared.elements;

import java.util.Set;

import ru.weldalix.common.shared.utils.ISProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.AttributeTypeCastAdapter;

/**
 * Тип атрибута родительского метакласса, представленного как атрибут заданного метакласса: свойства берутся из
 * исходного типа, допустимые типы могут быть заданы отдельно
 */
public class AttributeTypeDelegate implements AttributeType
{
    /** Атрибут, которому принадлежит тип */
    private final Attribute attribute;
    /** Исходный тип */
    private final AttributeType type;
    /** Допустимые типы, заданные для атрибута заданного метакласса */
    private Set<ClassFqn> permittedTypes;

    public AttributeTypeDelegate(Attribute attribute, AttributeType type)
    {
        this.attribute = attribute;
        this.type = type;
    }

    @Override
    public <T extends AttributeType> T cast()
    {
        return AttributeTypeCastAdapter.process(this);
    }

    @Override
    public Attribute getAttribute()
    {
        return attribute;
    }

    @Override
    public String getCode()
    {
        return type.getCode();
    }

    @Override
    public Set<ClassFqn> getPermittedTypes()
    {
        // A locally set value wins, even an empty set; only null falls back. For example, after
        // setPermittedTypes(null) the wrapped type's set is returned again.
        return null != permittedTypes ? permittedTypes : type.getPermittedTypes();
    }

    @Override
    public <T> T getProperty(String name)
    {
        return type.getProperty(name);
    }

    @Override
    public <T> T getProperty(String name, T defaultValue)
    {
        return type.getProperty(name, defaultValue);
    }

    @Override
    public boolean hasProperty(String name)
    {
        return type.hasProperty(name);
    }

    @Override
    public Set<String> propertyNames()
    {
        return type.propertyNames();
    }

    @Override
    public void removeProperty(String name)
    {
        // Removes the property from the wrapped type itself, not from a per-delegate copy.
        type.removeProperty(name);
    }

    @Override
    public void setAll(ISProperties other)
    {
        type.setAll(other);
    }

    /**
     * Устанавливает допустимые типы для атрибута заданного метакласса
     */
    public void setPermittedTypes(Set<ClassFqn> permittedTypes)
    {
        this.permittedTypes = permittedTypes;
    }

    @Override
    public <T> void setProperty(String name, T value)
    {
        type.setProperty(name, value);
    }

    @Override
    public String toString()
    {
        return type.toString();
    }
}
