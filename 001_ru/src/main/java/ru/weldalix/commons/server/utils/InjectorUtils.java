package ru.weldalix.commons.server.utils;

import java.util.Collection;

import com.google.common.base.Function;
import com.googlecode.functionalcollections.FunctionalIterable;
import com.googlecode.functionalcollections.Injector;

/**
 * Инжекторы для {@link FunctionalIterable#inject}: склеивание вложенных коллекций в одну.
 */
public final class InjectorUtils
{
    /**
     * Инжектор, добавляющий к накопленным элементам коллекцию, полученную функцией из очередного
     * элемента
     *
     * @param <S> тип исходного элемента
     * @param <T> тип элементов результата
     */
    public static class FlatInjector<S, T> implements Injector<FunctionalIterable<T>, S>
    {
        private final Function<S, ? extends Collection<T>> function;

        public FlatInjector(Function<S, ? extends Collection<T>> function)
        {
            this.function = function;
        }

        @Override
        public FunctionalIterable<T> apply(FunctionalIterable<T> memo, S item)
        {
            return memo.concat(function.apply(item));
        }
    }

    /**
     * Инжектор, добавляющий к накопленным элементам очередную коллекцию
     */
    public static <T> Injector<FunctionalIterable<T>, Collection<T>> concat()
    {
        return new Injector<FunctionalIterable<T>, Collection<T>>()
        {
            @Override
            public FunctionalIterable<T> apply(FunctionalIterable<T> memo, Collection<T> item)
            {
                return memo.concat(item);
            }
        };
    }

    private InjectorUtils()
    {
    }
}
