/*
 * ListsPartApplyHandlerImpl sends massProblem() as the mass flag of ModifyMassCallAction; this
 * default returns false.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListPart;

public class ListPartConstants<T extends MassCallListPart>
{
	public boolean massProblem()
	{
		return false;
	}
}
