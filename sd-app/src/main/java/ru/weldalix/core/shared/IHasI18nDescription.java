package ru.weldalix.core.shared;

import com.google.common.base.Function;

import java.util.List;

import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Интерфейс для сущностей, которые имеют нелокализованные значения в описании - список локализованных строк
 * 
 */
public interface IHasI18nDescription
{
    /**
     * Экстрактор для получения списка локализованных строк в сущностях
     */
    public static final Function<IHasI18nDescription, List<LocalizedString>> EXTRACTOR =
            new Function<IHasI18nDescription, List<LocalizedString>>()
            {
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public List<LocalizedString> apply(IHasI18nDescription input)
                {
                    // The findbugs suppression covers this dereference: Guava's Function marks the
                    // input nullable while the package default makes it non-null, so a null input
                    // throws NullPointerException here.
                    return input.getDescription();
                }
            };

    /**
     * Получить список локализованных строк с описанием
     */
    public List<LocalizedString> getDescription();
}
