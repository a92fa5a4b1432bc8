/*
 * Holds the localized strings for the search settings screen: headers, boost levels and analyzer
 * names. GWT generates the implementation and looks up each string by its method name, with
 * Russian as the default locale.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface FtsMessages extends Messages
{
    String attribute();

    String alias();

    String analyzer();

    String licensedUser();

    String notLicensedUser();

    String simpleSearchable();

    String extendedSearchable();

    String boost();

    String boost1();

    String boost2();

    String boost3();

    String boost4();

    String boost5();

    String ftsDefaultAnalyzer();

    String ftsNoMorphNoStrictAnalyzer();

    String ftsNoAnalyzer();

    String ftsRussianAnalyzer();
}
