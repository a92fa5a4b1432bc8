package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

/**
 * Элемент, который может быть уникальным
 */
public interface HasUnique
{
    /**
     * Пропускает уникальные элементы
     */
    Predicate<HasUnique> UNIQUE_PREDICATE = new Predicate<HasUnique>()
    {
        @Override
        public boolean apply(HasUnique input)
        {
            // A null uniqueness flag counts as false, so only an explicit TRUE passes.
            return Boolean.TRUE.equals(input.isUnique());
        }
    };

    /**
     * @return признак уникальности
     */
    Boolean isUnique();
}
