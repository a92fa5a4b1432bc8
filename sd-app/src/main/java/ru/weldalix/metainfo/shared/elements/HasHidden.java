package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

/**
 * Элемент, который может быть скрытым
 */
public interface HasHidden
{
    /**
     * Пропускает скрытые элементы
     */
    Predicate<HasHidden> IS_HIDDEN = new Predicate<HasHidden>()
    {
        @Override
        public boolean apply(HasHidden input)
        {
            // The flag is primitive. A null input throws NullPointerException.
            return input.isHidden();
        }
    };

    /**
     * @return скрыт ли элемент
     */
    boolean isHidden();
}
