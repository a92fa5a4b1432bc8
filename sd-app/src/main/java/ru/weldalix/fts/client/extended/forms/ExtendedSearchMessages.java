/*
 * GWT i18n messages for the extended search form, with Russian as default locale.
 */
package ru.weldalix.fts.client.extended.forms;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ExtendedSearchMessages extends Messages
{
    
    String clearParams();

    String extendedSearch();

    String search();

    String searchParams();

}
