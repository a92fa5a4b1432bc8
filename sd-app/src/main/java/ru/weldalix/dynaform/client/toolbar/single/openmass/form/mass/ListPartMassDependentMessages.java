/*
 * Localized strings for the dependent calls list on the mass part; GWT generates the
 * implementation from this Messages interface, with Russian as the default locale.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListPartMessages;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;

/**
 * Локализуемые строки формы для раскладки зависимого списка возврата на форме возврата массового обращения
 *
 */
@LocalizableResource.DefaultLocale("ru")
public interface ListPartMassDependentMessages
        extends ListPartMessages<MassCallFormMassGinModule.MassCallListMassPart, MassCallFormListsGinModule.DependentMassCallListType>, Messages
{
    /**
     * Title text of the dependent list, overriding the generic ListPartMessages title.
     */
    @Override
    String title();
}
