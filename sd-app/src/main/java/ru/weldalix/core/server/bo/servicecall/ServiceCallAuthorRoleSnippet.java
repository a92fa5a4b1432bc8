/*
 * Implements the request-author role. It returns the author's UUID for a request, or for an event
 * action's old-subject DTO. It restricts lists to requests whose author is the current employee,
 * and it tests whether a person is a given request's author.
 */
package ru.weldalix.core.server.bo.servicecall;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.IEmployee;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

/**
 * Роль автора заявки
 * 
 */
@Component("serviceCallAuthorRoleSnippet")
public class ServiceCallAuthorRoleSnippet extends RoleSnippetBase
{
    @Override
    public Collection<String> getEmployees(Object object)
    {
        // Only the concrete ServiceCall class is matched here, while hasRole accepts any
        // IServiceCall.
        if (object instanceof ServiceCall)
        {
            IEmployee author = ((IServiceCall)object).getAuthor();
            if (author != null)
            {
                return Collections.singletonList(author.getUUID());
            }
        }
        else if (object instanceof EventActionOldSubjectDtObject)
        {
            // In the DTO the author is kept as a script DTO under the author property, and its
            // UUID is returned.
            ScriptDtObject author = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty("author");
            if (null != author)
                return Collections.singletonList(author.getUUID());
        }
        // Any other object type, or a missing author, yields an empty list.
        return Collections.emptyList();
    }

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return Filters.eq("author", currentEmployee);
    }

    @Override
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        if (person == null)
            return false;

        if (object instanceof IServiceCall)
        {
            // Authorship is decided by Employee.equals against the request's author.
            return person.equals(((IServiceCall)object).getAuthor());
        }
        return false;
    }
}
