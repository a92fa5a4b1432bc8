/*
 * Turns raw values into trimmed strings or null, and unwraps a stored string into a String, a JSON
 * primitive or an AnyType wrapper. It is registered for the text-like type codes.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.metainfo.server.spi.store.AnyType;

@Component
public class StringResolver extends AbstractResolver<String>
{
    @Inject
    ResolverUtils resolverUtils;

    public StringResolver()
    {
        super(String.class);
    }

    @Override
    public String doResolve(Object rawValue)
    {
        // A JSON null resolves to null. A plain null
        // rawValue throws NullPointerException.
        if(JsonElement.class.isInstance(rawValue) && ((JsonElement)rawValue).isJsonNull())
            return null;
        // A non-null JSON element is replaced by its getAsString text, so a JSON number 5 becomes
        // "5" before the blank check and trim.
        if(JsonElement.class.isInstance(rawValue) && !((JsonElement)rawValue).isJsonNull())
            rawValue = ((JsonElement)rawValue).getAsString();

        String strValue = rawValue.toString();

        // Blank or whitespace-only input becomes null, never an empty string.
        if(StringUtilities.isEmptyTrim(strValue))
            return null;

        // Surrounding whitespace is stripped from every stored value.
        return strValue.trim();
    }

    @Override
    public <X> X unwrap(@Nullable String value, Class<X> type, WrapperOptions options)
    {
        // A null value returns null for any requested type, before the type checks.
        if(null == value)
            return null;

        if(String.class.equals(type))
            return (X)value;

        if(JsonElement.class.equals(type))
            return (X)new JsonPrimitive(value);

        if(AnyType.class.equals(type))
            return (X)new AnyType(value);

        // Any other requested type, such as Integer, ends in the exception built by unknownUnwrap.
        throw unknownUnwrap(value, type, options);
    }
}
