/*
 * Localized strings for the available calls list on the mass part; GWT generates the
 * implementation from this Messages interface, with Russian as the default locale.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartMessages;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

/**
 * Локализуемые строки формы для раскладки доступного списка возврата на форме возврата массового обращения
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface ListPartMassAvailableMessages
        extends ListPartMessages<MassCallFormMassGinModule.MassCallListMassPart, MassCallFormListsGinModule.AvailableMassCallListType>, Messages
{
    /**
     * Title text of the available list, overriding the generic ListPartMessages title.
     */
    @Override
    String title();
}
