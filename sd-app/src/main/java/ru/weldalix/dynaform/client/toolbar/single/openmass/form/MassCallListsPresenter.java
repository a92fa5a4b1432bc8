/*
 * Contract for the presenter of the mass call lists form: onApply sends the chosen changes and
 * reports through a callback, and reflectContextValues reloads the selections from the context.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.dynaform.client.DynaContext;

public interface MassCallListsPresenter<R extends DynaContext> extends Presenter
{
	void onApply(AsyncCallback<GetDtObjectResponse> callback);
	
	DynaContext getContext();
	
	void reflectContextValues(boolean usePersisted);
}
