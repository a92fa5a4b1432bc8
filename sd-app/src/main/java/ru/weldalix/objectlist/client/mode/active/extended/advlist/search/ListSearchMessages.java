/*
 * Localized texts for the list search block; adds three strings to the advanced list feature
 * messages, and GWT i18n falls back to Russian as the default locale.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListFeaturesMessages;

@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ListSearchMessages extends AdvListFeaturesMessages
{
    String changeSearchParams();

    String emptyParams();

    String extendedSearch();
}
