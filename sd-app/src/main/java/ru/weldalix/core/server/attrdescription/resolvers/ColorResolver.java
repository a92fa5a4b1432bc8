/*
 * Converts raw attribute values into Color objects and back. doResolve accepts a Color as it is, a
 * JSON element or string holding the color text, or null. unwrap renders the color as its html()
 * text, plain or as a JSON primitive, or wraps it in AnyType.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.metainfo.server.spi.store.AnyType;

@Component
public class ColorResolver extends AbstractResolver<Color>
{
    /**
     * Конструктор.
     */
    public ColorResolver()
    {
        super(Color.class);
    }

    @Override
    public Color doResolve(Object rawValue)
    {
        if (Color.class.isInstance(rawValue))
        {
            return (Color)rawValue;
        }
        if (JsonElement.class.isInstance(rawValue))
        {
            // JSON null becomes null. Other JSON elements are read as strings and then handled by
            // the string branch below.
            rawValue = ((JsonElement)rawValue).isJsonNull() ? null : ((JsonElement)rawValue).getAsString();
        }
        if (String.class.isInstance(rawValue))
        {
            String stringValue = (String)rawValue;
            // An empty string means no color rather than a parse error.
            if (StringUtilities.isEmpty(stringValue))
                return null;

            return Color.valueOf((String)rawValue);
        }
        if (null == rawValue)
        {

            return null;
        }

        // Any other input type, a number for example, is rejected.
        throw unknownWrap(rawValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable Color value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
            return null;

        if (Color.class.equals(type))
            return (X)value;

        if (String.class.equals(type))
            return (X)value.html();

        if (JsonElement.class.equals(type))
            return (X)new JsonPrimitive(value.html());

        if (AnyType.class.equals(type))
            return (X)new AnyType(value);

        throw unknownUnwrap(value, type, options);
    }
}
