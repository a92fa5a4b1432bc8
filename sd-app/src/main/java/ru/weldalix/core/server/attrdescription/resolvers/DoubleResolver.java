/*
 * Converts raw attribute values into Double and back. doResolve accepts any Number, a decimal
 * string or a JSON element. unwrap offers the value as Double, Number, Integer, Long, string, JSON
 * number or AnyType.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.metainfo.server.spi.store.AnyType;

/**
 * Резолвер дробных чисел.
 */
@Component
public class DoubleResolver extends AbstractResolver<Double>
{
    /**
     * Конструктор.
     */
    public DoubleResolver()
    {
        super(Double.class);
    }

    @Override
    public Double doResolve(Object rawValue)
    {
        if (Double.class.isInstance(rawValue))
            return (Double)rawValue;

        if (Number.class.isInstance(rawValue))
            return ((Number)rawValue).doubleValue();

        // Double.parseDouble throws NumberFormatException on text such as an empty string or 1,5.
        if (String.class.isInstance(rawValue))
            return Double.parseDouble((String)rawValue);

        if (JsonElement.class.isInstance(rawValue))
        {
            // JSON null gives null. Other elements go through getAsDouble.
            return ((JsonElement)rawValue).isJsonNull() ? null : ((JsonElement)rawValue).getAsDouble();
        }

        // Any other input type ends here, and so does null, because no branch above matches it.
        throw unknownWrap(rawValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable Double value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
            return null;

        if (Double.class.equals(type))
            return (X)value;

        if (Number.class.equals(type))
            return (X)value;

        // Integer and Long targets truncate toward zero, so 2.9 gives 2 and -2.9 gives -2.
        if (Integer.class.equals(type))
            return (X)Integer.valueOf(value.intValue());

        if (Long.class.equals(type))
            return (X)Long.valueOf(value.longValue());

        if (String.class.equals(type))
            return (X)value.toString();

        if (JsonElement.class.equals(type))
            return (X)new JsonPrimitive(value);

        if (AnyType.class.equals(type))
            return (X)new AnyType(value);

        throw unknownUnwrap(value, type, options);
    }
}
