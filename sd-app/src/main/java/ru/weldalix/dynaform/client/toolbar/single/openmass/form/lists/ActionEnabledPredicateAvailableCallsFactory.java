/*
 * Builds the action-enabled predicate for the available calls list from the dependent calls
 * content and the presenter of the available calls list. ListsPartPresenter registers the result
 * for reload events only when it is non-null, and passes it, null or not, to the available calls
 * content provider.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListPart;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

public interface ActionEnabledPredicateAvailableCallsFactory<T extends MassCallListPart>
{
	ActionEnabledPredicate create(CustomList dependantCalls, ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> dependantCallsPresenter);
}
