package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

/**
 * Элемент, который может быть объявлен в коде (системный)
 */
public interface HasHardcoded
{
    /**
     * Пропускает элементы, объявленные в коде
     */
    Predicate<HasHardcoded> IS_HARDCODED = new Predicate<HasHardcoded>()
    {
        @Override
        public boolean apply(HasHardcoded input)
        {
            // The flag is primitive, so every non-null element gets a definite answer.
            return input.isHardcoded();
        }
    };

    /**
     * @return объявлен ли элемент в коде
     */
    boolean isHardcoded();
}
