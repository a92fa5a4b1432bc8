/*
 * Dialog presenter that creates a workflow state. init stores the metaclass and the result
 * callback, and it must run before bind because onBind reads the metaclass. onApply validates the
 * form and sends the field values to the workflow modification service. On success it passes the
 * created state to the callback and unbinds the dialog. The form fields, the validation and the
 * service come from the state-dialog base presenter.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.DefaultCodeValidator;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Диалог добавления состояния
 *
 *
 */
public class AddStatePresenter extends AbstractStatePresenter implements CallbackPresenter<MetaClass, State>
{

    @Inject
    public AddStatePresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(MetaClass value, AsyncCallback<State> callback)
    {
        this.metaClass = value;
        this.callback = callback;
    }

    @Override
    public void onApply()
    {
        // Invalid input leaves the dialog open and sends nothing to the service.
        if (!validation.validate())
        {
            return;
        }
        workflowModificationService.addState(
            metaClass,
            code.getValue(),
            title.getValue(),
            description.getValue(),
            color.getValue(),
            getResponsible(),
            getResponsibleType(),
            new SafeBasicCallback<State>(getDisplay()) {
                @Override
                protected void handleSuccess(State value)
                {
                    // The caller gets the new state first, and only then is the presenter unbound.
                    callback.onSuccess(value);
                    unbind();
                }
            });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Registers the default code validator on the code field, so the validate() call in
        // onApply also checks the code.
        validation.validate(code, defaultCodeValidator);
        // The metaclass's has-responsible flag is passed to the base onBind overload, which sets
        // up the responsible part of the dialog.
        onBind(metaClass.isHasResponsible());
        getDisplay().setCaptionText(messages.addStateCaption());
    }

    /**
     * Set in init and called only after a successful save.
     */
    private AsyncCallback<State> callback;

    @Inject
    private DefaultCodeValidator defaultCodeValidator;

}
