/*
 * Checks the AddObject permission for an object being created, overriding how the authorization
 * context is built.
 */
package ru.weldalix.core.server.bo.bop;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Операция проверки разрешений на создание нового объекта.
 */
@Component
public class CheckAddDefaultPermissionOperation extends AbstractCheckPermissionOperation<IHasMetaInfo>
{

    /**
     * Конструктор по умолчанию
     */
    public CheckAddDefaultPermissionOperation()
    {
        super(Constants.ADD_OBJECT_PROCESS);
    }

    /** {@inheritDoc} */
    @Override
    protected AuthorizationContext getAuthorizationContext(AtomOperationContext<IHasObjectBOContext<IHasMetaInfo>> ctx)
    {
        // The context is built from the initial attribute values and the FQN of the object being
        // created, with null as the first argument.
        SimpleAuthorizationContext authCtx = new SimpleAuthorizationContext(null, ctx.getContext().getInitialValues(), ctx.getContext().getObjectFqn());
        // Copies the object context's properties into the authorization context, so the permission
        // check can read them too.
        authCtx.setAll(ctx.getContext());
        return authCtx;
    }
}
