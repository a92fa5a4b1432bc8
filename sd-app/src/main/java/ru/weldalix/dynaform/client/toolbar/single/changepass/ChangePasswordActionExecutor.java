/*
 * Runs the change-password toolbar action. createPresenter builds a password form for the first
 * selected object and passes it straight to the callback. The apply callback is wrapped around the
 * parent form's context, checks the entered password and sends it to the object service as an edit
 * of the "password" property. When the edit succeeds, the base executor's events are sent for the
 * form's context and content, and the form is unbound.
 */
package ru.weldalix.dynaform.client.toolbar.single.changepass;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.dynaform.client.toolbar.executors.ActionFormExecutor;

public class ChangePasswordActionExecutor extends ActionFormExecutor<ChangePasswordFormPresenter, ToolBarActionChangePassword>
{
    @Inject
    ChangePasswordFormFactory formFactory;
    @Inject
    ObjectService service;

    @Inject
    public ChangePasswordActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    protected AsyncCallback<ChangePasswordFormPresenter> createApplyCallback(ActionToolContext context,
            Set<DtObject> selection, ErrorAndAttentionMessageHandler errorMessageHandler)
    {
        // The parent context is cast to DynaContext, so this executor works only for tools inside
        // a dynamic form. Any other context type throws ClassCastException here. The error handler
        // is passed on to the decorator together with that context.
        return new ApplyCallback(new DynaContextDecorator((DynaContext)context.getParentContext(), errorMessageHandler));
    }

    /**
     * Сохранение введенного пароля
     */
    private class ApplyCallback extends SafeContextualCallback<ChangePasswordFormPresenter>
    {
        public ApplyCallback(DynaContext context)
        {
            super(context, new ReadyState(ChangePasswordActionExecutor.class));
        }

        @Override
        protected void handleSuccess(ChangePasswordFormPresenter result)
        {
            // A failed password check returns at once, with no server call and no unbind, so the
            // user can correct the input.
            if (!result.validatePasswd())
                return;

            editObject(result, (DynaContext)getContext());
        }
    }

    @Override
    protected void createPresenter(ActionToolContext context, Set<DtObject> selection,
            AsyncCallback<ChangePasswordFormPresenter> callback)
    {
        DynaContext parentContext = (DynaContext)context.getParentContext();

        // Only the first element of the selection is used. An empty selection makes next() throw
        // NoSuchElementException.
        callback.onSuccess(formFactory.create(selection.iterator().next(), parentContext, context.getParentContent()));
    }

    private void editObject(ChangePasswordFormPresenter presenter, DynaContext context)
    {
        MapProperties properties = new MapProperties();
        // The password is sent as the single property of the edit request, so no other attribute
        // of the object changes.
        properties.setProperty("password", presenter.getPassword().getValue());

        // The edit is asynchronous, and the form stays bound until EditObjectCallBack reports
        // success.
        service.editObject(presenter.getEmployee(), properties, new EditObjectCallBack(presenter, context));
    }

    private class EditObjectCallBack extends SafeContextualCallback<ru.weldalix.core.shared.dto.DtObject>
    {
        private final ChangePasswordFormPresenter presenter;

        public EditObjectCallBack(ChangePasswordFormPresenter presenter, DynaContext context)
        {
            super(context);

            this.presenter = presenter;
        }

        @Override
        protected void handleSuccess(ru.weldalix.core.shared.dto.DtObject value)
        {
            // sendEvents receives the parent form's context and content that the presenter
            // captured when it was created. The presenter is unbound only after that.
            sendEvents(presenter.getContext(), presenter.getContent());
            presenter.unbind();
        }
    }
}
