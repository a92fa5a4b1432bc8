/*
 * Supplies equals and hashCode for attributes, keyed on the owning metaclass fqn and the attribute
 * code, with nulls compared as values.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Равенство атрибутов: атрибуты равны, если совпадают метакласс, которому они принадлежат, и код
 */
public class AttributeEqualsAdapter
{
    public static boolean equals(Attribute attribute, Object obj)
    {
        if (attribute == obj)
        {
            return true;
        }
        if (!(obj instanceof Attribute))
        {
            return false;
        }
        Attribute other = (Attribute)obj;
        // Attributes without a metaclass equal each other when their codes match. They never equal
        // an attribute that has a metaclass.
        return eq(ownerFqn(attribute), ownerFqn(other)) && eq(attribute.getCode(), other.getCode());
    }

    public static int hashCode(Attribute attribute)
    {
        ClassFqn fqn = ownerFqn(attribute);
        String code = attribute.getCode();
        // Uses the same two parts as equals, so equal attributes hash alike, and a null part
        // contributes 0.
        return 31 * (null == fqn ? 0 : fqn.hashCode()) + (null == code ? 0 : code.hashCode());
    }

    private static boolean eq(Object o1, Object o2)
    {
        return null == o1 ? null == o2 : o1.equals(o2);
    }

    private static ClassFqn ownerFqn(Attribute attribute)
    {
        MetaClassLite metaClass = attribute.getMetaClassLite();
        return null == metaClass ? null : metaClass.getFqn();
    }
}
