/*
 * Declares lookup of a mapper by source and target class, and transforms that fill DTOs.
 * Single-object overloads fill a given target and return it; collection overloads make each target
 * through ObjectCreator and return them in a new list. Overloads differ only in how settings
 * arrive: none, DtoProperties or a full MappingContext.
 */
package ru.weldalix.core.server.mapper;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.criteria.DtoProperties;

public interface MappingService
{
    /**
     * Makes the empty target for one source element; C lets a single creator accept a supertype of
     * the elements.
     */
    public interface ObjectCreator<F, T>
    {
        public T create(F from);
    }

    public <F, T> Mapper<F, T> find(Class<?> fromClass, Class<?> toClass);

    public <C, F extends C, T> ArrayList<T> transform(Collection<F> from, ObjectCreator<C, T> creator);
    
    public <C, F extends C, T> ArrayList<T> transform(Collection<F> from, ObjectCreator<C, T> creator, @Nullable DtoProperties properties);

    public <C, F extends C, T> ArrayList<T> transform(Collection<F> from, ObjectCreator<C, T> creator, MappingContext mappingContext);

    public <FP, F extends FP, TP, T extends TP> T transform(F from, Class<FP> fromClass, T to, Class<TP> toClass, DtoProperties properties);

    public <FP, F extends FP, TP, T extends TP> T transform(F from, Class<FP> fromClass, T to, Class<TP> toClass,
            MappingContext properties);

    public <T, F> T transform(F from, T to);

    public <T, F> T transform(F from, T to, @Nullable DtoProperties properties);

    public <T, F> T transform(F from, T to, MappingContext properties);
}
