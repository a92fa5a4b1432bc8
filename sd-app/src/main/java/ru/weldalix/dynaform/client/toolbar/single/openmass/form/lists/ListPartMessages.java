/*
 * Localized title for one list of a part, keyed by part and list type, with Russian as the default
 * locale; ListsPartPresenter shows title() as the heading over each list.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListPart;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListType;

@LocalizableResource.DefaultLocale("ru")
public interface ListPartMessages<T extends MassCallListPart, V extends MassCallListType>
{
	String title();
}
