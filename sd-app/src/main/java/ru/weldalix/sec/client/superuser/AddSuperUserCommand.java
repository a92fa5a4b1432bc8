/*
 * Opens the superuser creation form. execute asks the factory for a new AddSuperUserPresenter,
 * puts it in add mode, passes on the parameter's callback, then binds and shows it.
 */
package ru.weldalix.sec.client.superuser;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.forms.superuser.AddUserMode;

/**
 * \brief Команда на добавление пользователя
 */
public class AddSuperUserCommand extends BaseCommandImpl<Void, Void>
{
    AddSuperUserFactory factory;

    @Inject
    public AddSuperUserCommand(@Assisted CommandParam<Void, Void> param, AddSuperUserFactory factory)
    {
        super(param);
        this.factory = factory;
    }

    /**
     * @see ru.weldalix.core.client.common.command.Command#execute(Object)
     */
    @Override
    public void execute(CommandParam<Void, Void> param)
    {
        AddSuperUserPresenter addPresenter = factory.create();
        addPresenter.setFormMode(new AddUserMode());
        // The callback is set before bind and display, so it is in place before the form can be
        // applied. The presenter calls it after a successful save.
        addPresenter.setSuccessCallback(param.getCallbackSafe());
        addPresenter.bind();
        addPresenter.getDisplay().display();
    }

    @Override
    public ImageResource getIcon()
    {
        // This command supplies no icon, and getMultiImageCode likewise returns null.
        return null;
    }

    /**
     * @see ru.weldalix.core.client.common.command.BaseCommandImpl#getMultiImageCode()
     */
    @Override
    protected String getMultiImageCode()
    {
        return null;
    }
}
