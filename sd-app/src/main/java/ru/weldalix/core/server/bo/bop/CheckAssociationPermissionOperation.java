/*
 * Grants edit rights for the client, agreement, service and time attributes of a service call to
 * the operations of the current process. This happens only when the call is new or the user holds
 * "ChangeMainAssociation". That right is evaluated through a BopAuthorizationContext built with
 * the old subject from operationHelper. When neither holds, nothing is granted.
 */
package ru.weldalix.core.server.bo.bop;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;

/**
 * Выдаёт разрешения операциям при создании сервисного вызова или изменении его главной ассоциации
 */
@Component
public class CheckAssociationPermissionOperation extends ObjectOperationBase<ServiceCall>
{
    /**
     * Used only to evaluate "ChangeMainAssociation".
     */
    @Inject
    protected AuthorizationService authorizationService;

    /**
     * Because || short-circuits, hasPermission and getOldSubject are not called for new objects.
     */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx) throws OperationException
    {
        // для новых объектов или при наличии права на изменение главной ассоциации
        if(ctx.getContext().isNewObject() || authorizationService.hasPermission(new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())), "ChangeMainAssociation"))
        {
            // Eleven attributes are granted, each registered separately under its own code.
            permit(ctx, "agreement");
            permit(ctx, "client");
            permit(ctx, "clientEmail");
            permit(ctx, "clientEmployee");
            permit(ctx, "clientName");
            permit(ctx, "clientOU");
            permit(ctx, "clientPhone");
            permit(ctx, "clientTeam");
            permit(ctx, "service");
            permit(ctx, "serviceTime");
            permit(ctx, "startTime");
        }
    }

    /**
     * Выдаёт разрешение редактировать указанный атрибут
     *
     * @param ctx - контекст
     * @param attrCode - код изменяемого атрибута
     */
    private void permit(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, String attrCode)
    {
        // The permission is scoped to the service call's FQN and allows editing just the given
        // attribute.
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObjectFqn()).attrPermit(attrCode);
        // The attribute code is used as the key under which the process stores this grant.
        ctx.getProcess().grantOperationsPermission(gp, attrCode);
    }
}
