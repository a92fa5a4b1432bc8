/*
 * Resolves time interval attribute values from DateTimeInterval objects, JSON, strings and
 * numbers, and unwraps them to a millisecond count. doResolve narrows the raw value step by step.
 * A JSON primitive becomes a long, and a JSON object yields a length and an interval name. A
 * string is parsed as a long, and any number becomes an interval of that count. unwrap gives the
 * toMiliseconds() value as text, as a JSON number, or wrapped in AnyType.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.spi.store.AnyType;

/**
 * Резолвер интервалов DateTimeInterval.
 */
@Component
public class DateTimeIntervalResolver extends AbstractResolver<DateTimeInterval>
{
    /**
     * Сервис для получения локализованных сообщений.
     */
    @Inject
    MessageFacade messages;

    private final static Logger logger = LoggerFactory.getLogger(DateTimeIntervalResolver.class);

    /**
     * Конструктор.
     */
    public DateTimeIntervalResolver()
    {
        super(DateTimeInterval.class);
    }

    @Override
    public DateTimeInterval doResolve(Object rawValue)
    {
        if (DateTimeInterval.class.isInstance(rawValue))
            return (DateTimeInterval)rawValue;

        if (JsonPrimitive.class.isInstance(rawValue))
        {
            // A JSON primitive is read with getAsLong, so a string primitive that is not a number
            // makes Gson throw here.
            rawValue = ((JsonPrimitive)rawValue).getAsLong();
        }

        if (JsonElement.class.isInstance(rawValue) && !JsonObject.class.isInstance(rawValue))
        {
            rawValue = ((JsonElement)rawValue).isJsonNull() ? null : ((JsonElement)rawValue).getAsLong();
        }

        // A JSON object must carry the members interval, read as text, and length, read as a long.
        // A negative length is rejected with an FxException that shows the value.
        if (JsonObject.class.isInstance(rawValue))
        {
            JsonObject json = (JsonObject)rawValue;

            String intervalName = json.get("interval").getAsString();
            Long length = json.get("length").getAsLong();

            if (length < 0)
                throw new FxException("For input string: \"" + length + "\"");

            return new DateTimeInterval(length, intervalName);
        }

        // A string that is not a long stays a string. The parse error is only logged at debug
        // level, and the value then reaches unknownWrap. The text "3600000", for example, becomes
        // 3600000L and then an interval of that count.
        if (String.class.isInstance(rawValue))
        {
            try
            {
                rawValue = Long.parseLong((String)rawValue);
            }
            catch (NumberFormatException e)
            {
                logger.debug(e.getMessage(), e);
            }
        }

        if (Number.class.isInstance(rawValue))
        {
            // longValue truncates fractions, so 1.9 gives 1.
            return new DateTimeInterval(((Number)rawValue).longValue());
        }

        if (null == rawValue)
        {
            return null;
        }

        throw unknownWrap(rawValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable DateTimeInterval value, Class<X> type, WrapperOptions options)
    {
        if (null == value)
            return null;

        if (DateTimeInterval.class.equals(type))
            return (X)value;

        if (String.class.equals(type))
            return (X)String.valueOf(value.toMiliseconds());

        if (JsonElement.class.equals(type))
            return (X)new JsonPrimitive(value.toMiliseconds());

        if (AnyType.class.equals(type))
            return (X)new AnyType(value);

        throw unknownUnwrap(value, type, options);
    }


}
