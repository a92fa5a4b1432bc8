/*
 * Lets entities expose their title as a list of LocalizedString and adds helpers over that list: a
 * Guava function returning the raw list, a function turning it into one string, and a comparator
 * ordering entities by that string. Both string-based helpers hold the MetainfoUtils given to
 * their constructor and pass each getTitle result to its getLocalizedValue.
 */
package ru.weldalix.core.shared;

import com.google.common.base.Function;

import java.util.Comparator;
import java.util.List;

import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Интерфейс для сущностей, которые имеют нелокализованные значения заголовка - список локализованных строк
 * 
 */
public interface IHasI18nTitle
{

    /**
     * Экстрактор для получения списка локализованных строк с заголовками в сущностях
     */
    public static final Function<IHasI18nTitle, List<LocalizedString>> EXTRACTOR =
            new Function<IHasI18nTitle, List<LocalizedString>>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public List<LocalizedString> apply(IHasI18nTitle input)
                {
                    // The input is dereferenced directly, so a null input throws
                    // NullPointerException.
                    return input.getTitle();
                }
            };

    /**
     * Солектор локализованного заголовка элемента
     */
    public static class LocalizedTitleExtractor implements Function<IHasI18nTitle, String>
    {
        private MetainfoUtils metainfoUtils;

        public LocalizedTitleExtractor(MetainfoUtils metainfoUtils)
        {
            this.metainfoUtils = metainfoUtils;
        }

        @Override
        public String apply(IHasI18nTitle input)
        {
            // The returned string is whatever getLocalizedValue picks from the title list.
            return metainfoUtils.getLocalizedValue(input.getTitle());
        }
    }

    /**
     * Компоратор элементов по их локализованным заголовкам
     */
    public static class HasI18nTitleComparator implements Comparator<IHasI18nTitle>
    {
        private MetainfoUtils metainfoUtils;

        public HasI18nTitleComparator(MetainfoUtils metainfoUtils)
        {
            this.metainfoUtils = metainfoUtils;
        }

        @Override
        public int compare(IHasI18nTitle o1, IHasI18nTitle o2)
        {
            String title1 = metainfoUtils.getLocalizedValue(o1.getTitle());
            String title2 = metainfoUtils.getLocalizedValue(o2.getTitle());
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts
            // before "alpha"; a null title1 throws NullPointerException.
            return title1.compareTo(title2);
        }

    }

    /**
     * Получить список локализованных строк с заголовком
     */
    public List<LocalizedString> getTitle();
}
