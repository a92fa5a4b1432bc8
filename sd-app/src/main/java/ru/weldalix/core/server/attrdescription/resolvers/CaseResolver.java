/*
 * Extracts the case part of a class fqn from a ClassFqn, fqn text or JSON string, and turns a
 * value back into a String, JSON primitive or AnyType.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class CaseResolver extends AbstractResolver<Object>
{
    public CaseResolver()
    {
        super(Object.class);
    }

    @Override
    public String doResolve(Object rawValue)
    {
        if (ClassFqn.class.isInstance(rawValue))
        {
            return ((ClassFqn) rawValue).getCase();
        }
        if (String.class.isInstance(rawValue))
        {
            // Text whose parsed fqn is not a case is returned unchanged rather than rejected.
            ClassFqn fqn = ClassFqn.parse((String) rawValue);
            if (fqn.isCase())
            {
                return fqn.getCase();
            }
            return (String) rawValue;
        }
        if (JsonElement.class.isInstance(rawValue))
        {
            // JsonNull gives null, even though resolv has already filtered out Java null.
            return ((JsonElement) rawValue).isJsonNull() ? null : ((JsonElement) rawValue).getAsString();
        }
        throw unknownWrap(rawValue);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable Object value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
        {
            return null;
        }
        // A ClassFqn value is turned into its text form first, so every target below sees a String
        // when given a fqn.
        if (ClassFqn.class.isInstance(value))
        {
            value = value.toString();
        }
        if (String.class.equals(type))
        {
            return (X) value;
        }
        else if (JsonElement.class.equals(type))
        {
            return (X) new JsonPrimitive(value.toString());
        }
        else if (AnyType.class.equals(type))
        {
            return (X) new AnyType(value);
        }
        // ClassFqn is not an accepted target here, unlike in ClassFqnResolver.
        throw unknownUnwrap(value, type, options);
    }
}
