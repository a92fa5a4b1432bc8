/*
 * Command for a selected row that asks the server to disconnect that user's sessions. It
 * dispatches DisconnectUserSessionAction with the row's UUID, and on success it passes the same
 * row object to the command's callback.
 */
package ru.weldalix.sec.client;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.sec.shared.DisconnectUserSessionAction;

/**
 * Команда отключения сессий пользователя из списка активных пользователей
 */
public class DisconnectUserSessionCommand extends BaseCommandImpl<DtObject, DtObject>
{
    /**
     * Injected after construction, so it is only available once the constructor has returned.
     */
    @Inject
    DispatchAsync dispatch;

    @Inject
    public DisconnectUserSessionCommand(@Assisted CommandParam<DtObject, DtObject> param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<DtObject, DtObject> param)
    {
        // The action carries only the UUID of the selected object.
        dispatch.execute(new DisconnectUserSessionAction(param.getValue().getUUID()),
                new BasicCallback<EmptyResult>()
                {
                    @Override
                    protected void handleSuccess(EmptyResult value)
                    {
                        // The caller's callback runs only on success. It gets the original value
                        // because EmptyResult carries nothing to forward.
                        param.getCallback().onSuccess(param.getValue());
                    }
                });
    }

    @Override
    public ImageResource getIcon()
    {
        // No separate icon; the toolbar image comes from the multi-image code below.
        return null;
    }

    @Override
    protected String getMultiImageCode()
    {
        return MultiImageFactory.MultiImageCode.DISCONNECT;
    }
}
