/*
 * Default Converter. convert returns the value cast to the result type, the four-argument convert
 * delegates to the two-argument one, and init and validate do nothing, so subclasses override only
 * what they need.
 */
package ru.weldalix.advimport.server.engine.converters;

import ru.weldalix.advimport.server.ValidationContext;
import ru.weldalix.advimport.server.engine.ImportContext;
import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.Attribute;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Базовый конвертер объектов
 */
public class ConverterBeanBase<T> implements Converter<T>
{
    @SuppressWarnings("unchecked")
    @Override
    public T convert(Object value, @SuppressWarnings("unused") Item item)
    {
        // The cast is unchecked, so a wrong type shows up only where the caller uses the result.
        return (T)value;
    }

    @Override
    public T convert(Object value, Item item, @SuppressWarnings("unused") IUUIDIdentifiable obj,
            @SuppressWarnings("unused") Attribute attr)
    {
        // The object and attribute are ignored here; converters that need them override this
        // method.
        return convert(value, item);
    }

    @Override
    public void init(@SuppressWarnings("unused") ImportContext ctx)
    {
        // Do nothing
    }

    @Override
    public void validate(@SuppressWarnings("unused") ValidationContext ctx, @SuppressWarnings("unused")
    ImportContext importCtx)
    {
        // Do nothing
    }
}
