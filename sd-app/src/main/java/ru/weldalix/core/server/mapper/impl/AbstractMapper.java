/*
 * Base for mappers that holds the source and target classes given at construction and the
 * MappingService handed over by init. Its MappingContext overload keeps only the DtoProperties and
 * delegates to the subclass's DtoProperties overload.
 */
package ru.weldalix.core.server.mapper.impl;

import ru.weldalix.core.server.mapper.Mapper;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;

public abstract class AbstractMapper<F, T> implements Mapper<F, T>
{
    Class<F> from;

    MappingService mappingService;
    Class<T> to;

    public AbstractMapper(Class<F> from, Class<T> to)
    {
        super();
        this.from = from;
        this.to = to;
    }

    @Override
    public Class<F> getFrom()
    {
        return from;
    }

    public MappingService getMappingService()
    {
        return mappingService;
    }

    @Override
    public Class<T> getTo()
    {
        return to;
    }

    @Override
    public void init(MappingService mappingService)
    {
        this.mappingService = mappingService;
    }

    /**
     * Strategies, permission flags and overrides in the context are not passed on; a subclass that
     * needs them overrides this method.
     */
    @Override
    public void transform(F from, T to, MappingContext mappingContext)
    {
        transform(from, to, mappingContext.getProperties());
    }
}
