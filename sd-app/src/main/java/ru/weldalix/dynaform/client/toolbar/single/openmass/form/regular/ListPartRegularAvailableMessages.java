/*
 * Declares the localized title for the available list of the regular part. GWT generates the
 * implementation from this Messages interface with Russian as the default locale, and the Gin
 * module binds it as a singleton.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.regular;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartMessages;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

@LocalizableResource.DefaultLocale("ru")
public interface ListPartRegularAvailableMessages
        extends
        ListPartMessages<MassCallFormRegularGinModule.MassCallListRegularPart,MassCallFormListsGinModule.AvailableMassCallListType>,
        Messages
{
    @Override
    String title();
}
