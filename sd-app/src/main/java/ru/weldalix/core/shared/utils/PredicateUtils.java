package ru.weldalix.core.shared.utils;

import com.google.common.base.Predicate;

import ru.weldalix.core.shared.HasCode;

/**
 * Часто используемые предикаты
 */
public class PredicateUtils
{
    /**
     * @return предикат, отбирающий объекты с заданным кодом
     */
    public static Predicate<HasCode> codeEquals(final String code)
    {
        return new Predicate<HasCode>()
        {
            @Override
            public boolean apply(HasCode input)
            {
                // A null input never matches, even when code is null. A non-null input with a null
                // code matches a null code.
                return input != null && ObjectUtils.equals(code, input.getCode());
            }
        };
    }

    /**
     * @return предикат, отбирающий строки, содержащие заданную подстроку без учета регистра
     */
    public static Predicate<String> containsIgnoreCase(String value)
    {
        // Lowercased once, not on each call. A null substring becomes "", which every non-null
        // string contains.
        final String lower = value == null ? "" : value.toLowerCase();
        return new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return input != null && input.toLowerCase().contains(lower);
            }
        };
    }
}
