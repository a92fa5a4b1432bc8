package ru.weldalix.commons.server.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.google.common.base.Function;
import com.googlecode.functionalcollections.FunctionalIterable;
import com.googlecode.functionalcollections.Injector;

import ru.weldalix.commons.shared.utils.Pair;

/**
 * Инжекторы для {@link FunctionalIterable#inject}: склеивание вложенных коллекций в одну.
 */
public final class InjectorUtils
{
    /**
     * Инжектор, добавляющий к накопленным парам пары из левой части очередной пары и каждого
     * элемента коллекции, полученной функцией из её правой части
     *
     * @param <L> тип левой части пар, переносимой без изменений
     * @param <S> тип исходного элемента
     * @param <T> тип элементов результата
     */
    public static class FlatInjector<L, S, T>
            implements Injector<FunctionalIterable<Pair<L, T>>, Pair<L, S>>
    {
        private final Function<S, ? extends Collection<T>> function;

        public FlatInjector(Function<S, ? extends Collection<T>> function)
        {
            this.function = function;
        }

        @Override
        public FunctionalIterable<Pair<L, T>> apply(FunctionalIterable<Pair<L, T>> memo, Pair<L, S> item)
        {
            List<Pair<L, T>> result = new ArrayList<>();
            // For example, the item (k, s) with function(s) = [x, y] adds (k, x) and (k, y). An
            // empty collection adds nothing.
            for (T element : function.apply(item.getRight()))
            {
                result.add(Pair.create(item.getLeft(), element));
            }
            // The left part is carried over unchanged to every produced pair.
            return memo.concat(result);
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
                // Items are added in the order they come, after everything gathered so far.
                return memo.concat(item);
            }
        };
    }

    private InjectorUtils()
    {
    }
}
