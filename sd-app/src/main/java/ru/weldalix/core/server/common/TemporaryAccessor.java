/*
 * Exposes the object's temporary flag as an attribute value, read and written directly without
 * permission checks. The limited read and the old-state write simply reuse the basic forms.
 */
package ru.weldalix.core.server.common;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasSourceTemporary;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component(TemporaryAccessor.NAME)
public class TemporaryAccessor implements Accessor<IHasSourceTemporary>
{
    public static final String NAME = "temporaryAccessor";

    @Override
    public Object get(IHasSourceTemporary object, Attribute attr)
    {
        return object.isTemporary();
    }

    @Override
    public Object get(IHasSourceTemporary object, Attribute attr, Integer limit)
    {
        // не нужно для признака временности
        return get(object, attr);
    }

    @Override
    public void set(IHasSourceTemporary object, Attribute attr, @Nullable Object value)
            throws UnsupportedOperationException
    {
        // Only Boolean.TRUE sets the flag; null, false or any other value, such as the string
        // "true", clears it.
        object.setTemporary(Boolean.TRUE.equals(value));
    }

    @Override
    public void set(IHasSourceTemporary object, Attribute attr, Object value, DtObject oldSubject)
            throws UnsupportedOperationException
    {
        // не нужно для признака временности
        set(object, attr, value);
    }
}
