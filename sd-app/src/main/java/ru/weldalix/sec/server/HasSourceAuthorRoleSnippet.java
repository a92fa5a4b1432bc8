/*
 * Resolves role membership from the source object. Employee listing uses the event's source
 * object, and role checks convert the authorization context's object, both through base-class
 * helpers.
 */
package ru.weldalix.sec.server;

import java.util.Collection;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.eventaction.EventActionContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Базовый класс для ролевого фрагмента, вернуть сотрудников которые входят в данную роль используя объект-источник
 */
public abstract class HasSourceAuthorRoleSnippet extends RoleSnippetBase
{
    @Override
    public Collection<String> getEmployees(EventActionContext context)
    {
        // The employee list is computed for the object that triggered the event, not for the event
        // context itself.
        return getEmployees(context.getSourceObject());
    }

    @Override
    protected IUUIDIdentifiable convertObjectForCheckRole(AuthorizationContext authorizationContext)
    {
        return convertISecuredObjToIUUIDIdentifiable(authorizationContext.getObject());
    }
}
