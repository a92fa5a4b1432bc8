/*
 * Builds the action cell for the available calls list: the mass icon and its hover variant, the
 * connect-to-mass-call label, and the predicate that decides whether the action is enabled. Its
 * string massAction matches the action ListsPartPresenter checks when adding calls to the
 * dependent list.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.common.base.Predicate;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallMessages;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.AvailableMassCallListType;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;

public class MassActionCellContextFactory implements BaseMassActionCellContextFactory<AvailableMassCallListType>
{
	@Inject
	WidgetResources resources;
	
	@Inject
	MassCallMessages messages;

	@Override
	public ExtendedListActionCellContext create(Predicate<String> actionEnabledPredicate)
	{
		return new ExtendedListActionCellContext(
				resources.massIcon().getSafeUri(),
				resources.massIconHover().getSafeUri(),
				resources.massIcon().getSafeUri(),
				messages.connectToMassCall(),
				"massAction",
				"massAction",
				"massActionId",
				actionEnabledPredicate);
	}

}
