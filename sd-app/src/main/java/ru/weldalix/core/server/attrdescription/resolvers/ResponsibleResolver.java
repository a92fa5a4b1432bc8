/*
 * Resolves "responsible" attribute values by normalising them and then delegating to
 * AggregatedResolver for both resolving and unwrapping. A string, or the UUID of an
 * IUUIDIdentifiable, that starts with "employeeResponsibleStrategy" is reduced to the team and
 * employee identifiers found in it, joined with the "," separator. Any other value is passed on
 * unchanged.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Распознаватель для аттрибутов типа "Ответственный". Преобразователь является надстройкой над
 * aggregatedResolver, поскольку выполняет предобработку полученных данных до aggregate
 */
@Component
public class ResponsibleResolver extends AbstractResolver<Object>
{
    @Inject
    private AggregatedResolver aggregatedResolver;

    @SuppressWarnings("unchecked")
    public ResponsibleResolver()
    {
        // The AbstractResolver constructor takes Class<Object>, so AggregateContainer.class is
        // cast through Class<?> to fit.
        super((Class<Object>)(Class< ? >)AggregateContainer.class);
    }

    @Override
    public AggregateContainer doResolve(Object rawValue)
    {
        rawValue = convertValue(rawValue);

        return aggregatedResolver.doResolve(rawValue);
    }

    @Override
    public <X> X unwrap(Object value, Class<X> type, WrapperOptions options)
    {
        return aggregatedResolver.unwrap(value, type, options);
    }

    private Object convertValue(Object rawValue)
    {
        // Only the strategy form is rewritten; an IUUIDIdentifiable without the prefix is passed
        // on as the object itself, not as its UUID.
        String strValue = rawValue instanceof String ? (String)rawValue : null;

        if(rawValue instanceof IUUIDIdentifiable)
        {
            strValue = ((IUUIDIdentifiable)rawValue).getUUID();
        }

        if(strValue != null && strValue.startsWith("employeeResponsibleStrategy"))
        {
            // Team goes first, then employee. "employeeResponsibleStrategy:team$12:employee$34"
            // becomes "team$12,employee$34", a value with only employee$34 becomes "employee$34",
            // and a value with neither becomes null.
            ArrayList<String> uuids = new ArrayList<>(2);
            uuids.add(getUuidFromString(strValue, "team"));
            uuids.add(getUuidFromString(strValue, "employee"));
            Iterables.removeIf(uuids, Predicates.isNull());
            if(uuids.isEmpty())
            {
                return null;
            }
            else
            {
                rawValue = StringUtilities.join(uuids, ",");
            }
        }
        return rawValue;
    }

    private String getUuidFromString(String str, String className)
    {
        // Matches the class name, a literal dollar sign and one or more digits; find returns the
        // first such match anywhere in the string.
        Pattern p = Pattern.compile(className + "\\$[\\d]+");
        Matcher m = p.matcher(str);
        return m.find() ? m.group() : null;
    }
}
