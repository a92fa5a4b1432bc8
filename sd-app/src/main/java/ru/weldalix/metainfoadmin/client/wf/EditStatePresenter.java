/*
 * Edits an existing workflow state in a dialog whose fields come from AbstractStatePresenter. init
 * stores the metaclass, state and callback before bind. onBind fills the disabled code field,
 * title, description, color and responsible type from the state, and the responsible hooks set
 * their values again once their lists are ready. onApply validates the form, sends the edited
 * values to editState and passes the result or the failure to the callback. Only success unbinds.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

public class EditStatePresenter extends AbstractStatePresenter
{
    private State state;
    private AsyncCallback<State> callback;

    @Inject
    public EditStatePresenter(final PropertyDialogDisplay display, final EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(final MetaClass value, State state, final AsyncCallback<State> callback)
    {
        // metaClass is a base-presenter field, and onBind reads it for isHasResponsible.
        this.metaClass = value;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public void onApply()
    {
        if (!validation.validate())
        {
            return;
        }
        // The responsible fields come from the base presenter.
        workflowModificationService.editState(metaClass, state, title.getValue(),
            description.getValue(), color.getValue(), getResponsible(), getResponsibleType(),
            new BasicCallback<State>(getDisplay())
            {
                @Override
                protected void handleSuccess(State value)
                {
                    callback.onSuccess(value);
                    unbind();
                }

                // Failures are also forwarded to the caller's callback, so it is told of both
                // outcomes.
                @Override
                protected void handleFailure(Throwable t)
                {
                    callback.onFailure(t);
                }
            });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Passes whether the metaclass has a responsible to the base presenter's onBind overload.
        onBind(metaClass.isHasResponsible());

        getDisplay().setCaptionText(messages.editStateCaption());
        // The code is shown but disabled, because it identifies the state being edited.
        code.setDisable();
        code.setValue(state.getCode());
        title.setValue(state.getTitle());
        description.setValue(state.getDescription());
        color.setValue(state.getColor());
        responsibleType.setValue(state.getResponsibleType().name());
        // все остальное в обработчиках завершения инициализации списков
    }

    @Override
    protected void onResponsibleInitialized()
    {
        // Runs once the responsible list is initialized. It wraps the state's responsible, in
        // string form, in a SimpleDtObject; a state with no responsible leaves the field
        // unchanged.
        if (null != state.getResponsible())
        {
            responsible.setValue(new SimpleDtObject(state.getResponsible().toString(), null, null));
        }
    }

    @Override
    protected void onResponsibleTypeInitialized()
    {
        // Sets the type again after its list loads, since the value set in onBind may come before
        // the entries exist; a null type is skipped.
        if (null != state.getResponsibleType())
        {
            responsibleType.setValue(state.getResponsibleType().name());
        }
    }

}
