/*
 * Creates a mass call lists presenter for the given context; T appears in no method signature.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import ru.weldalix.dynaform.client.DynaContext;

public interface MassCallListsPresenterFactory<T extends MassCallFormGinModule.MassCall, R extends DynaContext>
{
	MassCallListsPresenter<R> create(R context);
}
