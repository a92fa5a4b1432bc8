/*
 * Deletion command for a security group that asks for confirmation first. question sends a
 * server-side validation request for the group's code. When that returns, it shows a confirmation
 * dialog with the returned warning text. yesDelete removes the group through the modification
 * service and then fires GroupDeletedEvent on the event bus.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.groups;

import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.ValidateDeleteSecurityGroupAction;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfoadmin.client.sec.AbstractDelDialogCommandViaEventBus;

/**
 * Команда для удаления группы с подтверждением
 */
public class DelGroupDialogCommand extends AbstractDelDialogCommandViaEventBus<Group>
{
    @Inject
    private DispatchAsync dispatch;

    @Inject
    public DelGroupDialogCommand(@Assisted @Nullable Group group)
    {
        super(group);
    }

    @Override
    protected String getDialogTitle()
    {
        return this.messages.group();
    }

    @Override
    protected String getMultiImageCode()
    {
        // Code of the image that this command shows in a multi-image column.
        return "delete";
    }

    @Override
    protected void question(final CommandParam<Group, Group> preparedParam, final DialogCallback callback)
    {
        // Validation is keyed by the group's code, not by the group object.
        dispatch.execute(new ValidateDeleteSecurityGroupAction(preparedParam.getValue().getCode()),
                new BasicCallback<SimpleResult<String>>()
                {
                    @Override
                    protected void handleSuccess(SimpleResult<String> result)
                    {
                        // Whatever text the server returns is passed unchanged as the dialog's
                        // extra text.
                        String warning = result.get();
                        // Only handleSuccess opens the dialog, so no confirmation appears unless
                        // validation succeeds.
                        dialogs.question(cmessages.confirmDelete(), question(preparedParam), warning,
                                callback);
                    }
                });
    }

    @Override
    protected void yesDelete(CommandParam<Group, Group> param)
    {
        metainfoModificationService.delSecurityGroup(param.getValue(), new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void result)
            {
                // Fired only after the server call succeeds. GroupInfoPresenter reacts by
                // navigating back to the security place.
                eventBus.fireEvent(new GroupDeletedEvent());
            }
        });
    }
}
