package ru.weldalix.metainfo.shared.elements;

import com.google.common.base.Function;

/**
 * Элемент, участвующий в полнотекстовом поиске
 */
public interface HasSearchable
{
    /**
     * Извлекает признак участия в расширенном поиске для лицензированных инсталляций
     */
    public static class ExtendedSearchableForLicensedExtractor implements Function<HasSearchable, Boolean>
    {
        @Override
        public Boolean apply(HasSearchable input)
        {
            // The wrapper flag is returned as is. An unset value stays null rather than becoming
            // false, unlike the predicates in sibling interfaces.
            return input.isExtendedSearchableForLicensed();
        }
    }

    /**
     * Извлекает признак участия в расширенном поиске для нелицензированных инсталляций
     */
    public static class ExtendedSearchableForNotLicensedExtractor implements Function<HasSearchable, Boolean>
    {
        @Override
        public Boolean apply(HasSearchable input)
        {
            // The licensed and not-licensed flags are separate. This extractor reads only the
            // not-licensed extended-search setting.
            return input.isExtendedSearchableForNotLicensed();
        }
    }

    /**
     * Извлекает признак участия в простом поиске для лицензированных инсталляций
     */
    public static class SimpleSearchableForLicensedExtractor implements Function<HasSearchable, Boolean>
    {
        @Override
        public Boolean apply(HasSearchable input)
        {
            // This extractor holds no state, so one instance can be shared. Null flags reach the
            // caller unchanged.
            return input.isSimpleSearchableForLicensed();
        }
    }

    /**
     * Извлекает признак участия в простом поиске для нелицензированных инсталляций
     */
    public static class SimpleSearchableForNotLicensedExtractor implements Function<HasSearchable, Boolean>
    {
        @Override
        public Boolean apply(HasSearchable input)
        {
            // This reads the simple-search flag for not-licensed installations. Unboxing a null
            // result throws NullPointerException.
            return input.isSimpleSearchableForNotLicensed();
        }
    }

    /**
     * @return alias для индексации
     */
    String getSearchAlias();

    /**
     * @return идентификатор анализатора, используемого для индексации
     */
    String getSearchAnalyzer();

    /**
     * @return boost индексации
     */
    Float getSearchBoost();

    /**
     * @return доступен ли для расширенного поиска лицензированным инсталляциям
     */
    Boolean isExtendedSearchableForLicensed();

    /**
     * @return доступен ли для расширенного поиска нелицензированным инсталляциям
     */
    Boolean isExtendedSearchableForNotLicensed();

    /**
     * @return доступен ли для простого поиска лицензированным инсталляциям
     */
    Boolean isSimpleSearchableForLicensed();

    /**
     * @return доступен ли для простого поиска нелицензированным инсталляциям
     */
    Boolean isSimpleSearchableForNotLicensed();
}
