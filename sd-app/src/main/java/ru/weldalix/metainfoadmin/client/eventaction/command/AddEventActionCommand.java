/*
 * Creates an event action by opening the add form presenter obtained from MGinjector. The
 * inherited onExecute only hands the value to the callback. The command makes no service call
 * itself, and it supplies no icon or image code.
 */
package ru.weldalix.metainfoadmin.client.eventaction.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

/**
 * Команда создания действий
 */
public class AddEventActionCommand extends EventActionPresenterCommandBase
{
    @Inject
    public AddEventActionCommand(@Assisted CommandParam<EventAction, EventAction> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    @Override
    protected CallbackPresenter<EventAction, EventAction> getPresenter(EventAction value)
    {
        // The value argument is not used; every call asks the injector for the add form presenter.
        return injector.addEventActionFormPresenter();
    }
}
