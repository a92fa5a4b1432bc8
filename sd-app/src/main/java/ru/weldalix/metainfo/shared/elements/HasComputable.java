package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

/**
 * Элемент, значение которого может вычисляться по скрипту
 */
public interface HasComputable
{
    /**
     * Пропускает элементы, значение которых вычисляется по скрипту
     */
    Predicate<HasComputable> IS_COMPUTABLE = new Predicate<HasComputable>()
    {
        @Override
        public boolean apply(HasComputable input)
        {
            // Boolean.TRUE.equals treats a null flag as false, so elements with an unset flag are
            // not passed.
            return Boolean.TRUE.equals(input.isComputable());
        }
    };

    /**
     * @return <code>true</code>, если значение вычисляется по скрипту
     */
    Boolean isComputable();
}
