package ru.weldalix.core.server.mapper;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.criteria.DtoProperties;

/**
 * Copies state from an instance of F onto an existing instance of T; the service picks a mapper by
 * the pair returned from getFrom and getTo.
 */
public interface Mapper<F, T>
{
    public Class<F> getFrom();

    public Class<T> getTo();
    
    public void init(MappingService mappingService);
    
    public void transform(F from, T to, @Nullable DtoProperties properties);

    /**
     * TODO Пока что этот метод множно не определять
     * @param from
     * @param to
     * @param mappingContext
     */
    public void transform(F from, T to, MappingContext mappingContext);
}
