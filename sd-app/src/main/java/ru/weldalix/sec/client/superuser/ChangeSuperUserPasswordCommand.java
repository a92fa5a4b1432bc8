/*
 * Opens the change-password dialog for the superuser passed as the parameter value. execute builds
 * the presenter from that DtObject through the factory, switches it to password-change mode, then
 * binds and shows it.
 */
package ru.weldalix.sec.client.superuser;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.forms.superuser.ChangePasswordMode;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Команда на изменение пароля супер-пользователя
 */
public class ChangeSuperUserPasswordCommand extends BaseCommandImpl<DtObject, Void>
{
    ChangeSuperUserPasswordFactory factory;

    @Inject
    public ChangeSuperUserPasswordCommand(@Assisted CommandParam<DtObject, Void> param,
            ChangeSuperUserPasswordFactory factory)
    {
        super(param);
        this.factory = factory;
    }

    @Override
    public void execute(CommandParam<DtObject, Void> param)
    {
        param.getValue();

        // The parameter's value is the superuser whose password is changed, and it becomes the
        // form's edited object.
        ChangeSuperUserPasswordPresenter changePasswdPresenter = factory.create(param.getValue());
        changePasswdPresenter.setFormMode(new ChangePasswordMode());
        changePasswdPresenter.bind();
        changePasswdPresenter.getDisplay().display();
    }

    @Override
    public ImageResource getIcon()
    {
        // Uses the shared edit icon, matching the edit code returned by getMultiImageCode.
        return WidgetResources.INSTANCE.editIcon();
    }

    /**
     * @see ru.weldalix.core.client.common.command.BaseCommandImpl#getMultiImageCode()
     */
    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }
}
