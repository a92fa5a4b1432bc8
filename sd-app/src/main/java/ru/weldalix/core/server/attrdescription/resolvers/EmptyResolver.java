/*
 * Passes values through unchanged. Every resolving method returns the context's raw value as it
 * is, and unwrap only casts the value to the requested type.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.WrapperOptions;

/**
 * Резолвер, возвращающий значение без преобразования. <br>
 */
@Component
public class EmptyResolver implements Resolver<Object>
{
    @Override
    public Object resolv(final ResolverContext context)
    {
        return context.getRawValue();
    }

    @Override
    public Object resolvAndValidate(final ResolverContext context)
    {
        return context.getRawValue();
    }

    @Override
    public Object resolvRaw(final ResolverContext context)
    {
        return context.getRawValue();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <X> X unwrap(@Nullable Object value, Class<X> type, WrapperOptions options)
    {
        // The cast is unchecked, so a value of another type fails only where the caller uses it as
        // X.
        return (X)value;
    }
}
