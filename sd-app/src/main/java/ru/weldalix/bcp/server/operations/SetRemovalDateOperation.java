/*
 * Sets or clears the date an ICoreBO object was put into the trash. The operation grants
 * "RemoveObject" or "UnRemoveObject" for its run when the subject holds it, and checks that
 * permission again before writing.
 */
package ru.weldalix.bcp.server.operations;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.bop.BopAuthorizationContext;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Операция установки даты помещения в корзину для объекта.
 */
@Component
public class SetRemovalDateOperation
        extends SetAttrValueOperation<ICoreBO, Date>
{
    /** Сервис сообщений */
    @Inject
    MessageFacade messages;

    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<ICoreBO>> ctx)
    {
        // When the subject already holds the needed permission, it is granted for the run;
        // otherwise the set is empty.
        Set<String> permissions = authorize.hasPermission(new BopAuthorizationContext(ctx.getContext(),
                operationHelper.getOldSubject(ctx.getContext())), permission(ctx))
                        ? Collections.singleton(permission(ctx))
                        : Collections.<String> emptySet();
        // The parent perform runs inside this grant on the object's metaclass.
        authorizeRunner.runWithGrantedPermission(ctx.getContext().getObjectFqn(), permissions, new Runnable()
        {
            @Override
            public void run()
            {
                SetRemovalDateOperation.super.perform(ctx);
            }
        });
    }

    @Override
    protected void setNewValue(AtomOperationContext<IHasObjectBOContext<ICoreBO>> ctx, ICoreBO object, Date newValue)
    {
        final Date currentDate = new Date();
        // A future date never gets stored. If the object already has a removal date, the call
        // returns without a permission check or a write; otherwise the date is clamped to now, so
        // 12:00 requested at 10:00 becomes 10:00.
        if ((newValue != null) && (newValue.after(currentDate)))
        {
            if (null != ctx.getContext().getObject().getRemovalDate())
            {
                return;
            }
            newValue = currentDate;
        }
        // The permission is checked again right before the write, and the write does not happen if
        // the check fails.
        authorize.checkPermission(
                new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())),
                permission(ctx));
        ctx.getContext().getObject().setRemovalDate(newValue);
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<ICoreBO>> ctx, Date oldValue, Date newValue)
    {
        // A non-null date is accepted only for an object already marked removed. This override
        // does not call the parent validate.
        if (!ctx.getContext().getObject().isRemoved() && null != newValue)
            throw new OperationException(messages.getMessage("SetRemovalDateOperation.dateIsntNull"));

        // Clearing the date on an object that is marked removed is rejected.
        if (ctx.getContext().getObject().isRemoved() && null == newValue)
        {
            throw new OperationException(messages.getMessage("SetRemovalDateOperation.dateIsNull"), true);
        }
    }

    private String permission(AtomOperationContext<IHasObjectBOContext<ICoreBO>> ctx)
    {
        // A non-null new value means removal. Each call resolves the new value again through
        // getNewValue.
        return null != getNewValue(ctx) ? "RemoveObject" : "UnRemoveObject";
    }
}
