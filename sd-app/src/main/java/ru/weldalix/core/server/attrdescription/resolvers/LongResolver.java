/*
 * Converts raw attribute values into Long and back into requested types. doResolve accepts a Long,
 * any other Number, an integer string or a JSON element, maps JSON null to null and rejects the
 * rest through unknownWrap. unwrap returns null for null and otherwise converts to Long, Number,
 * Integer, Double, String, JSON or AnyType.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.metainfo.server.spi.store.AnyType;

@Component
public class LongResolver extends AbstractResolver<Long>
{
    public LongResolver()
    {
        super(Long.class);
    }

    @Override
    public Long doResolve(Object rawValue)
    {
        if(Long.class.isInstance(rawValue))
            return (Long)rawValue;

        // longValue drops the fraction, so a Double 3.9 resolves to 3.
        if(Number.class.isInstance(rawValue))
            return ((Number)rawValue).longValue();

        // Long.valueOf accepts only an integer string: "42" gives 42, while "4.2" throws
        // NumberFormatException.
        if(String.class.isInstance(rawValue))
            return Long.valueOf((String)rawValue);

        if(JsonElement.class.isInstance(rawValue))
            return ((JsonElement)rawValue).isJsonNull() ? null : ((JsonElement)rawValue).getAsLong();

        throw unknownWrap(rawValue);
    }

    @Override
    public <X> X unwrap(@Nullable Long value, Class<X> type, WrapperOptions options)
    {
        if(null == value)
            return null;

        if(Long.class.equals(type))
            return (X)value;

        if(Number.class.equals(type))
            return (X)value;

        // intValue keeps only the low 32 bits, so 4294967297 (2^32 + 1) becomes 1.
        if(Integer.class.equals(type))
            return (X)Integer.valueOf(value.intValue());

        if(Double.class.equals(type))
            return (X)Double.valueOf(value.doubleValue());

        if(String.class.equals(type))
            return (X)value.toString();

        if(JsonElement.class.equals(type))
            return (X)new JsonPrimitive(value);

        if(AnyType.class.equals(type))
            return (X)new AnyType(value);

        throw unknownUnwrap(value, type, options);
    }
}
