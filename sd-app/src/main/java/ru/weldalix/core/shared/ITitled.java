/*
 * Defines titled objects and bundles title-based helpers: two comparators that put null objects
 * and null titles first, Guava functions that extract or join titles, a predicate that matches a
 * given title, and a GWT renderer. TITLE_JOINER reuses TITLE_EXTRACTOR, and
 * CollectionOfITitledToString delegates to TITLE_JOINER, so all comma-joined output goes through
 * one path. Each helper handles null input: the extractors return null, the joiner and renderer
 * return an empty string, and the predicate returns false.
 */
package ru.weldalix.core.shared;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;
import com.google.gwt.text.shared.AbstractRenderer;
import com.google.gwt.text.shared.Renderer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Объект, имеющий название
 */
public interface ITitled extends ISTitled
{
    /**
     * Сравнение объектов по названию с учетом регистра. Объекты без названия идут первыми
     */
    public static class ITitledComparator<T extends ISTitled> implements Comparator<T>, Serializable
    {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(T o1, T o2)
        {
            // A null object is treated like an object without a title, so both cases sort together
            // ahead of titled ones.
            String t1 = o1 == null ? null : o1.getTitle();
            String t2 = o2 == null ? null : o2.getTitle();
            if (t1 == null || t2 == null)
            {
                // Example: (null, "A") gives -1, ("A", null) gives 1 and (null, null) gives 0, so
                // untitled items come first.
                return t1 == null ? (t2 == null ? 0 : -1) : 1;
            }
            // Case-sensitive String order: "B" sorts before "a" because uppercase ASCII letters
            // have lower char codes.
            return t1.compareTo(t2);
        }
    }

    /**
     * Преобразует объект в строку - его название
     */
    public static class ITitledToString<T extends ITitled> implements Function<T, String>
    {
        @Override
        public String apply(T input)
        {
            return input == null ? null : input.getTitle();
        }
    }

    /**
     * Преобразует коллекцию объектов в строку - названия через запятую
     */
    public static class CollectionOfITitledToString<T extends ITitled> implements Function<Collection<T>, String>
    {
        @Override
        public String apply(Collection<T> input)
        {
            // Delegates to the shared joiner, so a null collection gives an empty string rather
            // than null.
            return TITLE_JOINER.apply(input);
        }
    }

    /**
     * Рендерер объекта - выводит его название
     */
    public static class TitleRenderer<T extends ITitled> extends AbstractRenderer<T>
    {
        @Override
        public String render(T object)
        {
            // Always renders an empty string, never null, when the object or its title is missing.
            return object == null || object.getTitle() == null ? "" : object.getTitle();
        }
    }

    /**
     * Отбирает объекты с заданным названием
     */
    public static class TitleSelector implements Predicate<ITitled>
    {
        private final String title;

        public TitleSelector(String title)
        {
            this.title = title;
        }

        @Override
        public boolean apply(ITitled input)
        {
            // A null input never matches; otherwise the stored title is compared with the object's
            // title through ObjectUtils.equals.
            return input != null && ObjectUtils.equals(title, input.getTitle());
        }
    }

    /**
     * Сравнение по названию с учетом регистра
     */
    public static final Comparator<ISTitled> COMPARATOR = new ITitledComparator<ISTitled>();

    /**
     * Сравнение по названию без учета регистра
     */
    public static final Comparator<ITitled> IGNORE_CASE_COMPARATOR = new Comparator<ITitled>()
    {
        @Override
        public int compare(ITitled o1, ITitled o2)
        {
            String t1 = o1 == null ? null : o1.getTitle();
            String t2 = o2 == null ? null : o2.getTitle();
            if (t1 == null || t2 == null)
            {
                return t1 == null ? (t2 == null ? 0 : -1) : 1;
            }
            // Null handling is the same as in ITitledComparator, but here "apple" and "Apple"
            // compare as equal.
            return t1.compareToIgnoreCase(t2);
        }
    };

    /**
     * Упорядочивание по названию
     */
    public static final Ordering<ISTitled> ORDER = Ordering.from(COMPARATOR);

    /**
     * Извлекает название объекта
     */
    public static final Function<ITitled, String> TITLE_EXTRACTOR = new ITitledToString<ITitled>();

    /**
     * Соединяет названия объектов коллекции через запятую
     */
    public static final Function<Collection<? extends ITitled>, String> TITLE_JOINER =
            new Function<Collection<? extends ITitled>, String>()
            {
                @Override
                public String apply(Collection<? extends ITitled> input)
                {
                    if (input == null)
                    {
                        return "";
                    }
                    // skipNulls drops missing titles and null elements, so [A, untitled, B] joins
                    // to "A, B".
                    return Joiner.on(", ").skipNulls().join(Collections2.transform(input, TITLE_EXTRACTOR));
                }
            };

    /**
     * Рендерер названия объекта
     */
    public static final Renderer<ITitled> RENDERER = new TitleRenderer<ITitled>();

    @Override
    String getTitle();
}
