/*
 * Deletes a superuser on top of AbstractDelDialogCommand, supplying the dialog title, the delete
 * icon and the delete multi-image code. isPossible rules out the user titled system. yesDelete
 * sends DeleteSuperUserAction keyed by the user's title, reports success through the parameter's
 * callback, and reloads the window as a terminated session when the deleted user is the current
 * one.
 */
package ru.weldalix.sec.client.superuser;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.WindowReloadHelper;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.sec.AbstractDelDialogCommand;
import ru.weldalix.sec.client.SecMessages;
import ru.weldalix.sec.shared.DeleteSuperUserAction;

/**
 * Команда на удаление суперпользователя
 */
public class DeleteSuperUserCommand extends AbstractDelDialogCommand<DtObject>
{
    @Inject
    DispatchAsync dispatch;
    @Inject
    SecMessages messages;
    @Inject
    Dialogs dialogs;
    @Inject
    SecurityHelper securityHelper;

    @Inject
    public DeleteSuperUserCommand(@Assisted CommandParam<DtObject, DtObject> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // пользователя "system" не удаляем
        DtObject item = (DtObject)input;
        // Only an exact, case-sensitive title match with system blocks the command. The input must
        // be a DtObject with a non-null title.
        if (item.getTitle().equals("system"))
            return false;

        return true;
    }

    @Override
    protected String getDialogTitle()
    {
        return messages.deleteSuperUser();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void yesDelete(final CommandParam<DtObject, DtObject> param)
    {
        // The server action receives the title, not the UUID; the UUID is used only to detect when
        // users delete their own account.
        dispatch.execute(new DeleteSuperUserAction(param.getValue().getTitle()),
                new BasicCallback<EmptyResult>()
                {
                    @Override
                    protected void handleSuccess(EmptyResult value)
                    {
                        // The caller's callback runs first, and only then does the self-deletion
                        // check run.
                        param.getCallback().onSuccess(null);
                        //Если удаляем текущего пользователя - разлогиниваем клиент
                        if (securityHelper.getCurrentUser().getUUID().equals(param.getValue().getUUID()))
                        {
                            // Deleting the current user's own account ends the client session by
                            // reloading the window.
                            WindowReloadHelper.sessionTerminatedWindowReload();
                        }
                    }
                });
    }
}
