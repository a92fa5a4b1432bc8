package ru.weldalix.core.shared.common;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Comparator;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.IHasI18nDescription;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Spring component; metainfoUtils is injected after construction, so the extractors built at field
 * initialisation only reach it lazily when applied.
 */
@Component
public class I18nUtil
{
    /**
     * Компаратор сравнивающий два объекта по значению выделенному с помощью экстратора из него и представляющее собой i18n-строку.
     *
     **/
    public class I18nComparator<T, V> implements Comparator<T>
    {

        /**
         * Конструктор для компаратора.
         *
         * @param valueExtractor - экстрактор используемый для сравнения объектов.
         * @param valueComparator - компаратор используемый для сравнения двух экстрагированных объектов.
         */
        public I18nComparator(Function<T, V> valueExtractor,
                Comparator<V> valueComparator)
        {
            vExtractor = valueExtractor;
            vComparator = valueComparator;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(T o1, T o2)
        {
            // Both objects go through the extractor before comparing, so the value comparator
            // decides the order and its null handling applies to extracted values.
            return vComparator.compare(vExtractor.apply(o1), vExtractor.apply(o2));
        }

        private Comparator<V> vComparator;
        private Function<T, V> vExtractor;
    }

    /**
     * Компаратор строк. Только строк!!!
     *
     */
    public static final Comparator<String> stringComparator = new Comparator<String>()
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(String o1, String o2)
        {
            // Plain lexicographic, case-sensitive order; a null argument on the left throws.
            return o1.compareTo(o2);
        }
    };

    /**
     * Объединяет локализованные заголовки объектов коллекции в одну строку.
     */
    Function<Collection<? extends IHasI18nTitle>, String> HAS_I18N_TITLE_JOINER =
            new Function<Collection<? extends IHasI18nTitle>, String>()
            {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public String apply(Collection<? extends IHasI18nTitle> input)
                {
                    // A null collection yields an empty string instead of failing in the
                    // transform.
                    if (input == null)
                    {
                        return "";
                    }
                    // Collections2.transform gives a lazy view, so titles are resolved only while
                    // joining, through the current metainfoUtils.
                    return StringUtilities.join(Collections2.transform(input, titleExtractor));
                }
            };

    @Inject
    MetainfoUtils metainfoUtils;

    /** Экстрактор локализованного значения из набора локализованных строк. */
    private final Function<Iterable<LocalizedString>, String> lsExtractor = new Function<Iterable<LocalizedString>, String>()
    {
        @Override
        public String apply(Iterable<LocalizedString> input)
        {
            // Resolved on each call, so the result follows whatever locale metainfoUtils picks at
            // that moment.
            return metainfoUtils.getLocalizedValue(input);
        }
    };

    /**
     * Order of composition: first take the title strings from the object, then pick the localized
     * one.
     */
    private final Function<IHasI18nTitle, String> titleExtractor = Functions.compose(lsExtractor,
            IHasI18nTitle.EXTRACTOR);

    private final Function<IHasI18nDescription, String> descriptionExtractor = Functions.compose(lsExtractor,
            IHasI18nDescription.EXTRACTOR);

    /**
     * Replaces the target's description contents rather than merging; passing the same object as
     * both arguments empties it.
     */
    public void copyI18nDescr(IHasI18nDescription from, IHasI18nDescription to)
    {
        to.getDescription().clear();
        to.getDescription().addAll(from.getDescription());
    }

    /**
     * Same replace semantics as copyI18nDescr; copying an object onto itself leaves no titles.
     */
    public void copyI18nTitles(IHasI18nTitle from, IHasI18nTitle to)
    {
        to.getTitle().clear();
        to.getTitle().addAll(from.getTitle());
    }

    /**
     * Возвращает компаратор, сравнивающий объекты по выделенной локализованной строке.<br>
     * Локализованная строка сравнивается с использованием {@linkplain String#CASE_INSENSITIVE_ORDER}.
     *
     */
    public Comparator<IHasI18nTitle> getCaseInsensitiveTitleComparator()
    {
        // A new comparator per call; case-insensitive, so "abc" and "ABC" compare as equal.
        return new I18nComparator<IHasI18nTitle, String>(titleExtractor,
                String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * Возвращает объединенные локализованные заголовки переданных объектов.
     */
    public String getJoinLocalizedString(Collection<? extends IHasI18nTitle> i18nTitleCollection)
    {
        return HAS_I18N_TITLE_JOINER.apply(i18nTitleCollection);
    }

    /**
     * Возвращает локализованное значение описания.
     *
     * @param i18nDescrObject - объект с локализованным описанием.
     */
    public String getLocalizedDescription(IHasI18nDescription i18nDescrObject)
    {
        return descriptionExtractor.apply(i18nDescrObject);
    }

    /**
     * Возвращает локализованное значение заголовка.
     */
    public String getLocalizedTitle(IHasI18nTitle i18nTitleObject)
    {
        return titleExtractor.apply(i18nTitleObject);
    }

    public Function<IHasI18nTitle, String> getTitleExtractor()
    {
        return titleExtractor;
    }

    /**
     * Обновляет локализованное описание объекта.
     *
     * @param descrContainsObj - объект с локализованным описанием.
     */
    public void updateI18nObjectDescription(IHasI18nDescription descrContainsObj, String newValue)
    {
        // Writes into the object's own localized string collection through the extractor, so the
        // change is visible on the object directly.
        metainfoUtils.setLocalizedValue(IHasI18nDescription.EXTRACTOR.apply(descrContainsObj), newValue);
    }

    /**
     * Обновляет локализованный заголовок объекта.
     *
     * @param titleContainsObj - объект с локализованным заголовком.
     */
    public void updateI18nObjectTitle(IHasI18nTitle titleContainsObj, String newValue)
    {
        metainfoUtils.setLocalizedValue(IHasI18nTitle.EXTRACTOR.apply(titleContainsObj), newValue);
    }

}
