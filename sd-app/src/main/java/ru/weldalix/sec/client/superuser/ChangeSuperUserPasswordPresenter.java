/*
 * Password-change dialog for an existing superuser, built on the shared edit form with the passed
 * DtObject. When both form and password validation pass, onApply sends EditSuperUserAction with
 * the login and the trimmed password. On success it only unbinds; unlike the add form, it calls no
 * success callback.
 */
package ru.weldalix.sec.client.superuser;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.forms.superuser.EditSuperUserFormPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.sec.shared.EditSuperUserAction;

/**
 * \brief Диалог для изменения пароля супер-пользователя
 */
public class ChangeSuperUserPasswordPresenter extends EditSuperUserFormPresenter
{
    @Inject
    DispatchAsync dispatch;

    @Inject
    public ChangeSuperUserPasswordPresenter(@Assisted DtObject superUser, FormDisplay display, EventBus eventBus)
    {
        super(superUser, display, eventBus);
    }

    @Override
    public void onApply()
    {
        if (validation.validate() && validatePasswd())
        {
            // The third argument is false here, while the add form passes true. The password is
            // trimmed the same way in both forms.
            dispatch.execute(new EditSuperUserAction(getLogin().getValue(), getPassword().getValue().trim(), false),
                    new BasicCallback<EmptyResult>(getDisplay())
                    {
                        @Override
                        protected void handleSuccess(EmptyResult value)
                        {
                            unbind();
                        }
                    });
        }
    }
}
