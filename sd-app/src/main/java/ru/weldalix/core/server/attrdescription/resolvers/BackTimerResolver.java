/*
 * Converts back timers between BackTimerDto and a JSON object with status, deadLineTime and
 * allowance, delegating the deadline to DateTimeResolver in both directions. The JSON written by
 * unwrap has the shape resolv reads back, and other raw values fall back to the base timer
 * handling.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.Status;

@Component
public class BackTimerResolver extends AbstractTimerResolver
{
  
    @Inject
    DateTimeResolver dateTimeResolver;

    @Override
    public Object resolv(ResolverContext context)
    {
        if (JsonObject.class.isInstance(context.getRawValue()))
        {
            // десериализация
            JsonObject json = (JsonObject) context.getRawValue();
            // Status.valueOf throws IllegalArgumentException for a name that is not an enum
            // constant.
            Status status = Status.valueOf(json.get("status").getAsString());
            Long allowance = json.get("allowance").getAsLong();
            Date deadLineTime =
                    dateTimeResolver.resolv(new ResolverContext(null, json.get("deadLineTime"), context.getObject()));
            return new BackTimerDto(status, deadLineTime, allowance);
        }
        return super.resolv(context);
    }

    @Override
    public <X> X unwrap(@Nullable Object valueRaw, Class<X> type, WrapperOptions options)
    {
        if (null == valueRaw)
        {
            return null;
        }
        // Any non-null value must be a BackTimerDto; other types fail this cast.
        BackTimerDto value = (BackTimerDto) valueRaw;
        if (BackTimerDto.class.equals(type))
        {
            return (X) value;
        }
        else if (JsonElement.class.equals(type))
        {
            // сериализация
            JsonObject timer = new JsonObject();
            timer.addProperty("status", value.getStatus().name());
            timer.add("deadLineTime", dateTimeResolver.unwrap(value.getDeadLineTime(), JsonElement.class, options));
            timer.addProperty("allowance", value.getAllowance());
            return (X) timer;
        }
        // Targets other than BackTimerDto and JsonElement are rejected.
        throw new FxException("Can't unwrap value " + value);
    }

}
