package ru.weldalix.core.shared;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Элемент иерархии, имеющий родителя
 *
 * @param <T> тип родителя
 */
public interface HasParent<T>
{
    /**
     * Обходит цепочку от заданного элемента (включительно) вверх до корня
     */
    public static class ToAncestorsIterator<T extends HasParent<? extends T>> implements Iterator<T>
    {
        private T current;

        /**
         * A null start gives an empty iteration.
         */
        public ToAncestorsIterator(T start)
        {
            this.current = start;
        }

        @Override
        public boolean hasNext()
        {
            return current != null;
        }

        @Override
        public T next()
        {
            if (current == null)
            {
                throw new NoSuchElementException();
            }
            T result = current;
            // Advance before returning, so the start element comes first and the root last; a
            // cycle among parents makes the iteration endless.
            current = result.getParent();
            return result;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * @return родитель элемента, null - для корневого элемента
     */
    T getParent();
}
