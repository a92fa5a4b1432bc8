/*
 * Resolves timer attribute values: a JSON object with "status" and "elapsed" members becomes a
 * TimerDto, and any other value is handled by AbstractTimerResolver. unwrap reverses the JSON
 * form, turning a TimerDto into a JSON object with the same two members, so a value survives a
 * round trip through JSON.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.TimerDto;

/**
 * Распознаватель поля типа "таймер"
 *
 */
@Component
public class TimerResolver extends AbstractTimerResolver
{
    @Override
    public Object resolv(ResolverContext context)
    {
        if(JsonObject.class.isInstance(context.getRawValue()))
        {
            JsonObject json = (JsonObject)context.getRawValue();
            // Status.valueOf needs the exact enum constant name; any other text throws
            // IllegalArgumentException.
            Status status = Status.valueOf(json.get("status").getAsString());
            Long elapsed = json.get("elapsed").getAsLong();
            return new TimerDto(status, elapsed);
        }
        return super.resolv(context);
    }

    @Override
    public <X> X unwrap(@Nullable Object valueRaw, Class<X> type, WrapperOptions options)
    {
        if(null == valueRaw)
            return null;
        // Non-null values must be TimerDto; anything else fails the cast.
        TimerDto value = (TimerDto)valueRaw;
        if(TimerDto.class.equals(type))
            return (X)value;

        if(JsonElement.class.equals(type))
        {
            JsonObject timer = new JsonObject();
            timer.addProperty("status", value.getStatus().name());
            timer.addProperty("elapsed", value.getElapsed());
            return (X)timer;
        }
        // Other target types raise FxException, which lets ResolverUtils move on to another
        // resolver for the same code.
        throw new FxException();
    }
}
