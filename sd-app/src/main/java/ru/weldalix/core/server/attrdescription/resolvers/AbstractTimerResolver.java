/*
 * Resolves a timer value: a DateTimeInterval becomes its millisecond count, a String is returned
 * as is, and anything else raises FxException. resolvAndValidate and resolvRaw give the same
 * result, and no Iterable collapsing happens here.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.commons.shared.FxException;

public abstract class AbstractTimerResolver implements Resolver<Object>
{
    @Override
    public Object resolv(ResolverContext context)
    {
        if (context.getRawValue() instanceof DateTimeInterval)
        {
            return ((DateTimeInterval) context.getRawValue()).toMiliseconds();
        }
        else if (context.getRawValue() instanceof String)
        {
            // это мы записываем дедлайн, а не время осталось
            return context.getRawValue();
        }
        // A null raw value also ends here, since instanceof is false for null.
        throw new FxException("Can't resolv value " + context.getRawValue());
    }
    
    @Override
    public Object resolvAndValidate(ResolverContext context)
    {
        return resolv(context);
    }

    @Override
    public Object resolvRaw(ResolverContext context)
    {
        return resolv(context);
    }
}
