package ru.weldalix.metainfo.shared.elements.sec;

import com.google.common.base.Function;

import java.util.Set;

/**
 * Маркер, перечисляющий элементы, на которые он действует, либо действующий на все остальные
 * элементы ("остаточный" маркер).
 *
 * @param <T> тип элементов
 */
public interface MarkerWithRestOption<T> extends Marker
{
    /**
     * Извлекает из маркера все элементы, на которые он действует
     *
     * @param <T> тип элементов
     */
    class MarkerElementExtractor<T> implements Function<MarkerWithRestOption<T>, Set<T>>
    {
        @Override
        public Set<T> apply(MarkerWithRestOption<T> input)
        {
            // Returns the set from getElements as it is, with no copy. A null input throws
            // NullPointerException.
            return input.getElements();
        }
    }

    /**
     * @return все (включая унаследованные) элементы, на которые действует маркер
     */
    Set<T> getElements();

    /**
     * @return true, если маркер "остаточный"
     */
    boolean isRestMarker();
}
