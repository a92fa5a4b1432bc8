/*
 * Converts booleans, numbers, strings and JSON values to Boolean, and a Boolean back to Boolean,
 * JSON, String or AnyType. Unsupported inputs or targets raise the base class's exceptions.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.metainfo.server.spi.store.AnyType;

@Component
public class BooleanResolver extends AbstractResolver<Boolean>
{

    public BooleanResolver()
    {
        super(Boolean.class);
    }

    @Override
    public Boolean doResolve(@Nullable Object rawValue)
    {
        if (null == rawValue)
        {
            // Null means false, and this includes an empty collection collapsed by
            // resolveIterable.
            return Boolean.FALSE;
        }
        if (Boolean.class.isInstance(rawValue))
        {
            return Boolean.TRUE.equals(rawValue);
        }
        if (Number.class.isInstance(rawValue))
        {
            // Uses intValue, so 0.5 truncates to 0 and gives false.
            return 0 == ((Number) rawValue).intValue() ? false : true;
        }
        if (String.class.isInstance(rawValue))
        {
            // Only "true" in any case, or exactly "1", gives true; "yes" or " true" gives false.
            return "true".equalsIgnoreCase((String) rawValue) || "1".equals(rawValue);
        }
        if (JsonElement.class.isInstance(rawValue))
        {
            if (((JsonElement) rawValue).isJsonNull())
            {
                throw unknownWrap(rawValue);
            }
            else
            {
                // Other elements are read with Gson's getAsBoolean.
                return ((JsonElement) rawValue).getAsBoolean();
            }
        }
        throw unknownWrap(rawValue);
    }
    
    @Override
    public Boolean resolv(ResolverContext context)
    {
        // Unlike the base resolv, there is no null shortcut and no ResolverException wrapping. A
        // collection of two or more elements stays a collection and ends in unknownWrap.
        Object rawValue = resolveIterable(context.getRawValue());
        return doResolve(rawValue);
    }

    @Override
    public <X> X unwrap(@Nullable Boolean value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
        {
            return null;
        }
        if (Boolean.class.equals(type))
        {
            return (X) value;
        }
        else if (JsonElement.class.equals(type))
        {
            return (X) new JsonPrimitive(value);
        }
        else if (String.class.equals(type))
        {
            // Yields "true" or "false".
            return (X) value.toString();
        }
        else if (AnyType.class.equals(type))
        {
            return (X) new AnyType(value);
        }
        throw unknownUnwrap(value, type, options);
    }
}
