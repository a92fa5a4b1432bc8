package ru.weldalix.core.shared;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.gwt.view.client.ProvidesKey;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Объект, имеющий код
 */
public interface HasCode
{
    /**
     * Извлекает код объекта
     */
    public static class HasCodeExtractor implements Function<HasCode, String>
    {
        @Override
        public String apply(HasCode input)
        {
            return input == null ? null : input.getCode();
        }
    }

    /**
     * Отбирает объекты с заданным кодом (или с одним из заданных кодов)
     */
    public static class HasCodeFilter implements Predicate<HasCode>
    {
        private final Collection<String> codes;

        public HasCodeFilter(String code)
        {
            // A null code gives a filter that accepts only objects whose code is null.
            this.codes = Collections.singleton(code);
        }

        public HasCodeFilter(Collection<String> codes)
        {
            // The collection is kept by reference, so later changes to it change what the filter
            // accepts.
            this.codes = codes;
        }

        @Override
        public boolean apply(HasCode input)
        {
            // A null input never matches and is never passed to contains.
            return input != null && codes.contains(input.getCode());
        }
    }

    /**
     * Ключ объекта - его код
     */
    public static class HasCodeProvidesKey<T extends HasCode> implements ProvidesKey<T>
    {
        @Override
        public Object getKey(T item)
        {
            return item == null ? null : item.getCode();
        }
    }

    /**
     * Извлекает код объекта
     */
    public static final Function<HasCode, String> CODE_EXTRACTOR = new HasCodeExtractor();

    /**
     * Сравнение объектов по коду, объекты без кода идут первыми
     */
    public static final Comparator<HasCode> COMPARATOR = new Comparator<HasCode>()
    {
        @Override
        public int compare(HasCode o1, HasCode o2)
        {
            // Both arguments are dereferenced directly, so a null element throws
            // NullPointerException; the order of null codes is left to ObjectUtils.compare.
            return ObjectUtils.compare(o1.getCode(), o2.getCode());
        }
    };

    /**
     * Ключ объекта - его код
     */
    public static final ProvidesKey<HasCode> PROVIDES_KEY = new HasCodeProvidesKey<HasCode>();

    /**
     * @return код объекта
     */
    String getCode();
}
