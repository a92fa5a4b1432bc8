/*
 * Converts ClassFqn values, fqn text, JSON strings and objects with meta info to a ClassFqn. It
 * also turns a ClassFqn back into itself, its text, a JSON primitive or AnyType.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class ClassFqnResolver extends AbstractResolver<ClassFqn>
{

    public ClassFqnResolver()
    {
        super(ClassFqn.class);
    }

    @Override
    public ClassFqn doResolve(Object rawValue)
    {
        if (ClassFqn.class.isInstance(rawValue))
        {
            return (ClassFqn) rawValue;
        }
        if (JsonElement.class.isInstance(rawValue))
        {
            // JSON is reduced to text first, so a JSON string goes through the String parse below
            // and JsonNull reaches the null return.
            rawValue = ((JsonElement) rawValue).isJsonNull() ? null : ((JsonElement) rawValue).getAsString();
        }
        if (String.class.isInstance(rawValue))
        {
            return ClassFqn.parse((String) rawValue);
        }
        if (IHasMetaInfo.class.isInstance(rawValue))
        {
            return ((IHasMetaInfo) rawValue).getMetaClass();
        }
        // When called through resolv, only JsonNull reaches this, since resolv stops earlier on a
        // null raw value.
        if (rawValue == null)
        {
            return null;
        }
        throw unknownWrap(rawValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable ClassFqn value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
        {
            return null;
        }
        if (ClassFqn.class.equals(type))
        {
            return (X) value;
        }
        else if (String.class.equals(type))
        {
            return (X) value.toString();
        }
        else if (JsonElement.class.equals(type))
        {
            return (X) new JsonPrimitive(value.toString());
        }
        else if (AnyType.class.equals(type))
        {
            return (X) new AnyType(value);
        }
        // Any other target type raises IllegalArgumentException naming the attribute from options.
        throw unknownUnwrap(value, type, options);
    }

}
