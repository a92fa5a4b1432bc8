/*
 * Localized filter strings with Russian as the default locale, extending the advanced list feature
 * messages. They supply the file condition text and the "and" label between groups.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListFeaturesMessages;

@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ListFilterMessages extends AdvListFeaturesMessages
{
    String containsFiles();

    String containsNoFiles();

    String addAnd();

    String addOr();

    String and();

    String or();

    String show();

    String resetCapitalLetter();
}
