/*
 * Carries one value being resolved together with the optional attribute it belongs to and the
 * optional owning object. Only the three-argument constructor sets the object; the others leave it
 * null, and the single-argument one also leaves the attribute null. The raw value is the one
 * mutable field, so a caller can replace it through setRawValue before passing the context on.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Контейнер, передающий в распознаватели все необходимые данные
 */
public class ResolverContext
{
    private final Attribute attribute;
    //задано в конструкторе, может быть заменено через setRawValue
    private Object rawValue;
    private final IUUIDIdentifiable object;

    public ResolverContext(Attribute attribute, Object rawValue)
    {
        this.attribute = attribute;
        this.rawValue = rawValue;
        this.object = null;
    }

    public ResolverContext(@Nullable Attribute attribute, @Nullable Object rawValue,
            @Nullable IUUIDIdentifiable object)
    {
        this.attribute = attribute;
        this.rawValue = rawValue;
        this.object = object;
    }

    public ResolverContext(Object rawValue)
    {
        this.rawValue = rawValue;
        this.attribute = null;
        this.object = null;
    }

    @CheckForNull
    public Attribute getAttribute()
    {
        return attribute;
    }

    @CheckForNull
    public IUUIDIdentifiable getObject()
    {
        return object;
    }

    @CheckForNull
    public Object getRawValue()
    {
        return rawValue;
    }

    public void setRawValue(Object rawValue)
    {
        this.rawValue = rawValue;
    }
}
