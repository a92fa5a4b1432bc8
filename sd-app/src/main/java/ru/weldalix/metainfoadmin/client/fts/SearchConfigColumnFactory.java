/*
 * Defines the column factory contract for the search settings table: a string code selects the
 * column, and the parameter carries the title used by the searchable-flag columns.
 */
package ru.weldalix.metainfoadmin.client.fts;

import ru.weldalix.core.client.common.Factory;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

public interface SearchConfigColumnFactory extends Factory<IsColumn<SearchSetting, ?>, FactoryParam<String, Void>>
{
 public interface SearchConfigColumnCode
 {
     public static final String TITLE = "ftsTitle";
     public static final String ALIAS = "ftsAlias";
     public static final String BOOST_TEXT = "ftsBoostText";
     public static final String BOOST_COLOR = "ftsBoostColor";
     public static final String ANALYZER = "ftsAnalyzer";
     
     public static final String LICENSED = "ftsLicensed";
     public static final String IS_SIMPLE_SEARCHABLE_FOR_LICENSED = "ftsSearchableForLicensed";
     public static final String IS_SIMPLE_SEARCHABLE_FOR_NOT_LICENSED = "ftsSearchableForNotLicensed";
     public static final String NOT_LICENSED = "ftsNotLicensed";
     public static final String IS_EXTENDED_SEARCHABLE_FOR_LICENSED = "ftsExtendedSearchableForLicensed";
     public static final String IS_EXTENDED_SEARCHABLE_FOR_NOT_LICENSED = "ftsExtendedSearchableForNotLicensed";
 }
}
