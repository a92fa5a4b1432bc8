package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

/**
 * Элемент, который может быть редактируемым
 */
public interface HasEditable
{
    /**
     * Пропускает редактируемые элементы
     */
    Predicate<HasEditable> EDITABLE_PREDICATE = new Predicate<HasEditable>()
    {
        @Override
        public boolean apply(HasEditable input)
        {
            // A null editability flag counts as false, so only an explicit TRUE passes.
            return Boolean.TRUE.equals(input.isEditable());
        }
    };

    /**
     * @return признак редактируемости
     */
    Boolean isEditable();
}
