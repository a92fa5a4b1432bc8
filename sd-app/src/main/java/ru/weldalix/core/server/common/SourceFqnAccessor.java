/*
 * Exposes an object's source class FQN as an attribute value, reading and writing it directly with
 * no permission check. The limit and the previous-state argument are ignored.
 */
package ru.weldalix.core.server.common;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasSourceTemporary;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор, для источника
 */
@Component(SourceFqnAccessor.NAME)
public class SourceFqnAccessor implements Accessor<IHasSourceTemporary>
{
    public static final String NAME = "sourceFqnAccessor";

    @Override
    public Object get(IHasSourceTemporary object, Attribute attr)
    {
        // Returns the stored FQN as is; the attribute is not consulted.
        return object.getSourceFqn();
    }

    @Override
    public Object get(IHasSourceTemporary object, Attribute attr, Integer limit)
    {
        // не нужно для источника
        return object.getSourceFqn();
    }

    @Override
    public void set(IHasSourceTemporary object, Attribute attr, @Nullable Object value)
            throws UnsupportedOperationException
    {
        // A value of another type throws ClassCastException; null passes the cast and is handed to
        // setSourceFqn.
        object.setSourceFqn((ClassFqn)value);
    }

    @Override
    public void set(IHasSourceTemporary object, Attribute attr, Object value, DtObject oldSubject)
            throws UnsupportedOperationException
    {
        // не нужно для источника
        set(object, attr, value);
    }
}
