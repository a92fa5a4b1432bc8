/*
 * Lightweight attribute type that knows only its type code and keeps any other properties through
 * MapProperties. It has no owning attribute and no permitted types, and casting to a concrete type
 * is handed to AttributeTypeCastAdapter.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.AttributeTypeCastAdapter;

/**
 * Эмуляция типа атрибута на стороне клиента
 */
public class AttributeTypeEmul extends MapProperties implements AttributeType, Serializable, IsSerializable
{
    private static final long serialVersionUID = -1518631203918278148L;

    /** код типа*/
    private String attrTypeCode;

    /**
     * Шаблонный конструктор
     */
    public AttributeTypeEmul()
    {
        // do nothing
    }

    /**
     * Конструктор с кодом типа
     */
    public AttributeTypeEmul(String code)
    {
        // Only this constructor sets the code; after the no-argument one getCode returns null.
        attrTypeCode = code;
    }

    @Override
    public <T extends AttributeType> T cast()
    {
        // The target type is inferred from the caller's assignment; the conversion itself is left
        // to AttributeTypeCastAdapter.
        return AttributeTypeCastAdapter.process(this);
    }
    
    @Override
    public Attribute getAttribute()
    {
        return null;
    }

    @Override
    public String getCode()
    {
        return attrTypeCode;
    }

    @Override
    public Set<ClassFqn> getPermittedTypes()
    {
        // An empty immutable set, so callers cannot add types to it.
        return Collections.emptySet();
    }
}
