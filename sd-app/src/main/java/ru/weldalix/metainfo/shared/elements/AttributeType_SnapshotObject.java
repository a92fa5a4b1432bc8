/*
 * Carries an attribute type's code, owning attribute and permitted types, plus the named
 * properties inherited from MapProperties, in a form that Java serialization and GWT RPC can send
 * to the client. It is built with the no-argument constructor and filled through the __init__
 * methods, and the getters return what those methods stored.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.AttributeTypeCastAdapter;

/**
 * Срез типа атрибута для передачи на клиент
 */
public class AttributeType_SnapshotObject extends MapProperties implements AttributeType, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private Attribute attribute;
    private HashSet<ClassFqn> permittedTypes;

    public AttributeType_SnapshotObject()
    {
    }

    public void __init__attribute(Attribute attribute)
    {
        this.attribute = attribute;
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void __init__permittedTypes(Set permittedTypes)
    {
        // Copies into a new HashSet, so later changes to the caller's set are not seen here; null
        // stays null rather than becoming empty.
        this.permittedTypes = null == permittedTypes ? null : new HashSet<ClassFqn>(permittedTypes);
    }

    @Override
    public Attribute getAttribute()
    {
        return attribute;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public Set<ClassFqn> getPermittedTypes()
    {
        return permittedTypes;
    }

    @Override
    public <T extends AttributeType> T cast()
    {
        return AttributeTypeCastAdapter.process(this);
    }

    @Override
    public String toString()
    {
        return "Attribute type [code=" + code + "]";
    }
}
