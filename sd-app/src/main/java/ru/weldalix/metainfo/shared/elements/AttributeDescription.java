/*
 * Describes one attribute inside an aggregate: its code, the codes of its parent attributes and
 * the metaclass of the objects it refers to. It can go through both Java and GWT serialization.
 * The two static Guava functions map a collection of descriptions onto their codes or onto their
 * reference metaclasses.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Описание атрибута, входящего в агрегирующий атрибут: код атрибута, метакласс объектов значения и
 * атрибуты-родители
 */
public class AttributeDescription implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Извлекает код атрибута
     */
    public static final Function<AttributeDescription, String> REF_ATTR_EXTRACTOR = new Function<AttributeDescription, String>()
    {
        @Override
        public String apply(AttributeDescription input)
        {
            return input.getAttribute();
        }
    };

    /**
     * Извлекает метакласс объектов значения
     */
    public static final Function<AttributeDescription, ClassFqn> REF_METACLASS_EXTRACTOR = new Function<AttributeDescription, ClassFqn>()
    {
        @Override
        public ClassFqn apply(AttributeDescription input)
        {
            return input.getReferenceMetaClass();
        }
    };

    /** Код атрибута (ключ attr в JSON свойства attributes агрегирующего атрибута) */
    private String attr;
    /** Коды атрибутов-родителей */
    private ArrayList<String> parents;
    /** Метакласс объектов значения атрибута */
    private ClassFqn referenceMetaClass;

    public AttributeDescription()
    {
    }

    /**
     * parents is copied into a new ArrayList, so later changes to the caller's list do not reach
     * this object. A null list stays null, and referenceMetaClass stays null until it is set.
     */
    public AttributeDescription(String attribute, List<String> parents)
    {
        this.attr = attribute;
        this.parents = null == parents ? null : new ArrayList<String>(parents);
    }

    public AttributeDescription(String attribute, List<String> parents, ClassFqn referenceMetaClass)
    {
        this(attribute, parents);
        this.referenceMetaClass = referenceMetaClass;
    }

    public String getAttribute()
    {
        return attr;
    }

    /**
     * Returns the internal list rather than a copy, so changes made through it alter this
     * description.
     */
    public List<String> getParents()
    {
        return parents;
    }

    public ClassFqn getReferenceMetaClass()
    {
        return referenceMetaClass;
    }

    public void setReferenceMetaClass(ClassFqn referenceMetaClass)
    {
        this.referenceMetaClass = referenceMetaClass;
    }

    @Override
    public String toString()
    {
        // Prints only the code, so descriptions that differ only in parents or metaclass print the
        // same.
        return attr;
    }
}
