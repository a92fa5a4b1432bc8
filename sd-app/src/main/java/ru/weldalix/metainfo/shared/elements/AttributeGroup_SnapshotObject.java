/*
 * Holds plain copies of an attribute group's values so they can be serialized. The fields start
 * unset, are filled one at a time through the __init__ methods, and are then read back through the
 * AttributeGroup getters. Nothing ties the fields together: metaClass and metaClassLite are set
 * separately. Any field never initialized reads as null, or as false for hardcoded.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Срез группы атрибутов для передачи на клиент
 */
public class AttributeGroup_SnapshotObject implements AttributeGroup, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private MetaClass metaClass;
    private MetaClassLite metaClassLite;
    private ClassFqn declaredMetaClass;
    private boolean hardcoded;
    private ArrayList<String> attributeCodes;
    private ArrayList<Attribute> attributes;

    /**
     * Leaves every field unset until the __init__ methods run.
     */
    public AttributeGroup_SnapshotObject()
    {
    }

    public void __init__attributeCodes(List<String> attributeCodes)
    {
        // Copies the list, so later changes to the caller's list do not reach the snapshot. A null
        // list is kept as null.
        this.attributeCodes = null == attributeCodes ? null : new ArrayList<String>(attributeCodes);
    }

    public void __init__attributes(List<Attribute> attributes)
    {
        // Follows the same copy rule as attributeCodes: only the list is copied, and the Attribute
        // objects inside it are shared.
        this.attributes = null == attributes ? null : new ArrayList<Attribute>(attributes);
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__declaredMetaClass(ClassFqn declaredMetaClass)
    {
        this.declaredMetaClass = declaredMetaClass;
    }

    public void __init__hardcoded(boolean hardcoded)
    {
        this.hardcoded = hardcoded;
    }

    public void __init__metaClass(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }

    public void __init__metaClassLite(MetaClassLite metaClassLite)
    {
        this.metaClassLite = metaClassLite;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    @Override
    public List<String> getAttributeCodes()
    {
        // Returns the stored list itself, so changes made through it alter the snapshot.
        return attributeCodes;
    }

    @Override
    public List<Attribute> getAttributes()
    {
        return attributes;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return declaredMetaClass;
    }

    @Override
    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    @Override
    public MetaClassLite getMetaClassLite()
    {
        return metaClassLite;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isHardcoded()
    {
        return hardcoded;
    }

    @Override
    public String toString()
    {
        return code;
    }
}
