package ru.weldalix.commons.shared.utils;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.ui.HasVisibility;

/**
 * Часто используемые предикаты.
 */
public final class PredicateUtils
{
    /**
     * Отбирает видимые элементы
     */
    public static final Predicate<HasVisibility> VISIBLE_PREDICATE = new Predicate<HasVisibility>()
    {
        @Override
        public boolean apply(HasVisibility input)
        {
            return input.isVisible();
        }
    };

    private PredicateUtils()
    {
    }
}
