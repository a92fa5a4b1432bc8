/*
 * Applies a lists part by taking the dependent and available calls content and the master call
 * UUID, and reports the server response through the callback; ListsPartPresenter.onApply passes
 * the UUID of the context object here.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListPart;
import ru.weldalix.objectlist.client.CustomList;

public interface ListsPartApplyHandler<T extends MassCallListPart, R extends DynaContext>
{
	void onApply(CustomList dependantCalls, CustomList availableCalls, String masterCallUuid, AsyncCallback<GetDtObjectResponse> callback);
}
