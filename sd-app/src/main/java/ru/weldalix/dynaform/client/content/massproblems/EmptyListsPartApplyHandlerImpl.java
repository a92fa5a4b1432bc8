/*
 * Supplies a ListsPartApplyHandler for the form's mass-call list parts whose apply step does
 * nothing, so these parts need no apply logic in the form context.
 */
package ru.weldalix.dynaform.client.content.massproblems;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ListsPartApplyHandler;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule;
import ru.weldalix.objectlist.client.CustomList;

/**
 * Пустой обработчик применения параметров частей массового создания ДВ, ничего не делает.
 */
public class EmptyListsPartApplyHandlerImpl<T extends MassCallFormListsGinModule.MassCallListPart>
        implements ListsPartApplyHandler<T, FormContext>
{

    /**
     * The callback is never invoked, so a caller waiting on it gets no response.
     */
    @Override
    public void onApply(CustomList dependantCalls, CustomList availableCalls,
        String masterCallUuid, AsyncCallback<GetDtObjectResponse> callback)
    {
    }

}
