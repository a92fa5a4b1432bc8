package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Predicate;

/**
 * Элемент, значение которого может определяться по таблице соответствий
 */
public interface HasDeterminable
{
    /**
     * Пропускает определяемые элементы
     */
    Predicate<HasDeterminable> IS_DETERMINABLE = new Predicate<HasDeterminable>()
    {
        @Override
        public boolean apply(HasDeterminable input)
        {
            // A null flag counts as false. The determiner code is not consulted, so a determiner
            // without the flag is not passed.
            return Boolean.TRUE.equals(input.isDeterminable());
        }
    };

    /**
     * @return код определителя значения
     */
    String getDeterminer();

    /**
     * @return <code>true</code>, если значение определяется по таблице соответствий
     */
    Boolean isDeterminable();
}
