/*
 * Turns the selection of the dependent calls list into a ModifyMassCallAction and sends it
 * asynchronously through the GWT dispatch service, handing the server response to the caller's
 * callback.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.servicecall.ModifyMassCallAction;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListPart;
import ru.weldalix.objectlist.client.CustomList;

public class ListsPartApplyHandlerImpl<T extends MassCallListPart> implements ListsPartApplyHandler<T, DynaContext>
{
	@Inject
	ListPartConstants<T> constants;
	
	@Inject
	DispatchAsync dispatch;

	@Override
	public void onApply(CustomList dependantCalls, CustomList availableCalls, String masterCallUuid, AsyncCallback<GetDtObjectResponse> callback)
	{
		// The included and excluded UUID sets are copied into new hash sets, so later edits to the
		// list content don't alter the action already sent; the mass flag comes from the part's
		// constants, which is false by default.
		dispatch.execute(
				new ModifyMassCallAction(Sets.newHashSet(dependantCalls.getIncludedUuids()),
				Sets.newHashSet(dependantCalls.getExcludedUuids()),
				constants.massProblem(),
				masterCallUuid),
				callback);
	}

}
