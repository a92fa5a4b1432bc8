/*
 * Holds two shared Guava predicates: one matches null or the empty string, the other matches
 * visible widgets.
 */
package ru.weldalix.commons.shared.utils;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.ui.HasVisibility;

/**
 * Часто используемые предикаты.
 */
public final class PredicateUtils
{
    /**
     * Отбирает null и пустые строки
     */
    public static final Predicate<Object> IS_NULL_OR_EMPTY_STRING_PREDICATE = new Predicate<Object>()
    {
        @Override
        public boolean apply(Object input)
        {
            // Only null or an exact empty String matches; a blank string such as " " or any object
            // that is not a String is rejected.
            return input == null || "".equals(input);
        }
    };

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
