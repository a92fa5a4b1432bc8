/*
 * Deletes a security role after a confirmation dialog and announces the deletion on the event bus.
 * The base class runs the dialog. This subclass supplies the title, the icon code, the rule that
 * system roles cannot be deleted, and the server call. A successful call fires RoleDeletedEvent so
 * that open role pages can react.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups.roles;

import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfoadmin.client.sec.AbstractDelDialogCommandViaEventBus;

/**
 * Команда удаления роли
 * 
 */
public class DelRoleDialogCommand extends AbstractDelDialogCommandViaEventBus<Role>
{
    @Inject
    public DelRoleDialogCommand(@Nullable @Assisted Role role)
    {
        super(role);
    }

    @Override
    public boolean isPossible(Object src)
    {
        // A role of system type is never offered for deletion. Any other source, including one
        // that is not a Role at all, is decided by the base class check.
        if (src instanceof Role && ((Role)src).getType().equals(Role.Type.SYSTEM))
        {
            return false;
        }
        return super.isPossible(src);
    }

    @Override
    protected String getDialogTitle()
    {
        return messages.role();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";
    }

    @Override
    protected void yesDelete(CommandParam<Role, Role> data)
    {
        // The service, messages and event bus are inherited fields. The event is fired only from
        // handleSuccess, so nothing is announced when the server call fails.
        metainfoModificationService.delSecurityRole(data.getValue(), new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void result)
            {
                eventBus.fireEvent(new RoleDeletedEvent());
            }
        });
    }
}
