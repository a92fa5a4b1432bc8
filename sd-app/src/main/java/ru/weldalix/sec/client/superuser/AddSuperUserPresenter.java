/*
 * Dialog that creates a superuser by reusing the edit form with a new empty AnyDtObject. onBind
 * makes the login required and ties the not-empty validator to it. onApply checks the form and the
 * password, sends EditSuperUserAction, and on success unbinds and calls the callback given through
 * setSuccessCallback, which must be set before the form is applied.
 */
package ru.weldalix.sec.client.superuser;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.superuser.EditSuperUserFormPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dto.AnyDtObject;
import ru.weldalix.sec.shared.EditSuperUserAction;

/**
 * \brief Форма добавления супер-пользователя.
 * 
 * Для создания нового пользователя используется тот же диалог что и для редактирования.
 */
public class AddSuperUserPresenter extends EditSuperUserFormPresenter
{

    @Inject
    DispatchAsync dispatch;

    /**
     * \brief Валидатор непустого поля
     * 
     * \note требуется для проверки Логина
     */
    @Inject
    private NotEmptyValidator notEmptyValidator;

    //колбек, срабатывающий после успешного добавления пользователя
    private AsyncCallback<Void> successCallback;

    @Inject
    public AddSuperUserPresenter(FormDisplay display, EventBus eventBus)
    {
        // A new empty AnyDtObject is passed as the edited user, because the user does not exist
        // yet.
        super(new AnyDtObject(), display, eventBus);
    }
    
    /**
     * Возвращает колбэк.
     */
    public AsyncCallback<Void> getSuccessCallback()
    {
        return successCallback;
    }

    @Override
    public void onApply()
    {
        // Because of the short-circuit &&, validatePasswd runs only when field validation passes.
        // If either check fails, nothing is sent.
        if (validation.validate() && validatePasswd())
        {
            // The password is trimmed before sending. The third argument is true here, whereas the
            // change-password form passes false.
            dispatch.execute(new EditSuperUserAction(getLogin().getValue(), getPassword().getValue().trim(), true),
                    new SafeBasicCallback<EmptyResult>(getDisplay())
                    {
                        @Override
                        protected void handleSuccess(EmptyResult value)
                        {
                            // The form is unbound before the caller is notified. successCallback
                            // must already be set, since it is called without a check.
                            unbind();
                            successCallback.onSuccess(null);
                        }
                    });
        }
    }

    /**
     * Устанавливает колбэк.
     */
    public void setSuccessCallback(AsyncCallback<Void> successCallback)
    {
        this.successCallback = successCallback;
    }

    /**
     * @see ru.weldalix.core.client.forms.superuser.EditSuperUserFormPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        // Marks login as required and links notEmptyValidator to it, so an empty login fails
        // validation in onApply.
        login.setValidationMarker(true);
        validation.validate(login, notEmptyValidator);
    }
}
