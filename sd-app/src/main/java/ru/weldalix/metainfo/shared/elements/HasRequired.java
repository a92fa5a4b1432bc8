package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

/**
 * Элемент, который может быть обязательным
 */
public interface HasRequired
{
    /**
     * Пропускает обязательные элементы
     */
    Predicate<HasRequired> REQUIRED_PREDICATE = new Predicate<HasRequired>()
    {
        @Override
        public boolean apply(HasRequired input)
        {
            // A null required flag counts as false, so only an explicit TRUE passes.
            return Boolean.TRUE.equals(input.isRequired());
        }
    };

    /**
     * @return признак обязательности
     */
    Boolean isRequired();
}
