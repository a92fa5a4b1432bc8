/*
 * Decides whether an employee holds the client role on a service call, meaning the employee is
 * that call's client. getEmployees reads the client UUID from either a live ServiceCall or an
 * event-action snapshot of old values. getListFilter limits lists to calls whose clientEmployee is
 * the current employee. hasRole first asks ServiceCallRolesHelper for the client in the
 * authorization context, and reads the call's own clientEmployee only when the helper returns
 * null.
 */
package ru.weldalix.core.server.bo.servicecall.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.AggregateContainerWrapper;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("serviceCallClientRoleSnippet")
public class ServiceCallClientRoleSnippet extends RoleSnippetBase
{
    @Inject
    private ServiceCallRolesHelper helper;

    @Override
    public Collection<String> getEmployees(Object object)
    {
        if(object instanceof ServiceCall)
        {
            IUUIDIdentifiable client = getClient(object);
            if (null != client)
            {
                return Collections.singleton(client.getUUID());
            }
        }
        else if(object instanceof EventActionOldSubjectDtObject)
        {
            // The snapshot stores the old "client" property as an AggregateContainerWrapper; a
            // value of any other type makes this cast throw ClassCastException.
            AggregateContainerWrapper client = (AggregateContainerWrapper)((EventActionOldSubjectDtObject)object).getProperty("client");
            if (null != client)
            {
                return Collections.singleton(client.getUUID());
            }
        }
        // Any other object type, or a missing client, yields an empty collection rather than null.
        return Collections.emptyList();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return Filters.eq("clientEmployee", currentEmployee);
    }

    @Override
    public boolean hasRole(Employee person, AuthorizationContext ctx)
    {
        if (person == null)
        {
            return false;
        }

        Object client = helper.getClientFromContext(ctx);
        if (null == client)
        {
            client = getClient(convertObjectForCheckRole(ctx));
        }
        // A null client takes this branch, so person.getUUID().equals(null) gives false; with no
        // client in the context or on the call, the role is denied.
        if (!(client instanceof IUUIDIdentifiable))
        {
            return person.getUUID().equals(client);
        }
        return person.equals(client);
    }

    private IUUIDIdentifiable getClient(Object obj)
    {
        if (obj instanceof ServiceCall)
        {
            return ((ServiceCall)obj).getClientEmployee();
        }
        return null;
    }
}
