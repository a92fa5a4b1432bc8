/*
 * Resolves raw values into plain UUID strings: UUID-identified objects give their UUID, strings
 * pass through unchanged, and JSON elements are read as strings. doResolveCollection applies the
 * same conversion to each element, and unwrap supports AnyType as its only target type.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.store.AnyType;

@Component
public class UUIDResover extends AbstractResolver<String>
{
    public UUIDResover()
    {
        super(String.class);
    }

    @Override
    public String doResolve(Object rawValue)
    {
        // A null input matches none of the three checks and ends in unknownWrap.
        if(rawValue instanceof IUUIDIdentifiable)
        {
            return ((IUUIDIdentifiable) rawValue).getUUID();
        }
        if(rawValue instanceof String)
        {
            return (String) rawValue;
        }
        if(JsonElement.class.isInstance(rawValue))
        {
            return ((JsonElement) rawValue).isJsonNull() ? null : ((JsonElement) rawValue).getAsString();
        }

        throw unknownWrap(rawValue);
    }

    public ArrayList<String> doResolveCollection(Collection<Object> rawValues)
    {
        // An empty input gives a new empty list; otherwise order and size are kept, e.g. [object,
        // "u1", JSON null] becomes [its UUID, "u1", null].
        if(ObjectUtils.isEmpty(rawValues))
        {
            return new ArrayList<>();
        }
        ArrayList<String> result = new ArrayList<>(rawValues.size());

        for(Object raw : rawValues)
        {
            result.add(doResolve(raw));
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable String value, Class<X> type, WrapperOptions options)
    {
        if(AnyType.class.equals(type))
        {
            return (X) new AnyType(value);
        }
        // Every other target type, String included, throws.
        throw new UnsupportedOperationException();
    }
}
