/*
 * Presents an attribute group as belonging to a given metaclass. Code, title, attribute codes,
 * declared metaclass, the hardcoded flag and toString come from the wrapped group, while the owner
 * is the held metaclass. Only the attribute list is rebuilt from the held metaclass.
 */
package ru.weldalix.metainfo.shared.elements;

import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.GroupAttributesAdapter;

/**
 * Группа атрибутов родительского метакласса, представленная как группа заданного метакласса: состав группы
 * берется из исходной группы, атрибуты - из заданного метакласса
 */
public class AttributeGroupDelegate implements AttributeGroup
{
    /** Метакласс, которому принадлежит группа */
    private final MetaClass metaClass;
    /** Исходная группа */
    private final AttributeGroup group;

    public AttributeGroupDelegate(MetaClass metaClass, AttributeGroup group)
    {
        this.metaClass = metaClass;
        this.group = group;
    }

    @Override
    public List<String> getAttributeCodes()
    {
        return group.getAttributeCodes();
    }

    @Override
    public List<Attribute> getAttributes()
    {
        // Not forwarded to the wrapped group: GroupAttributesAdapter looks the attributes up from
        // the held metaclass and this group's code. The lookup runs again on every call, and
        // nothing is cached here.
        return GroupAttributesAdapter.process(metaClass, getCode());
    }

    @Override
    public String getCode()
    {
        return group.getCode();
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return group.getDeclaredMetaClass();
    }

    @Override
    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    @Override
    public MetaClassLite getMetaClassLite()
    {
        return metaClass;
    }

    @Override
    public String getTitle()
    {
        return group.getTitle();
    }

    @Override
    public boolean isHardcoded()
    {
        return group.isHardcoded();
    }

    @Override
    public String toString()
    {
        return group.toString();
    }
}
