/*
 * Resolves a role to the employee named in the object's most recent responsible event, not in its
 * current responsible fields. getEmployees returns that employee's UUID, and hasRole tests one
 * employee against the same event. Both methods fetch the event through the injected
 * ResponsibleUtils.
 */
package ru.weldalix.core.server.bo.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.bop.responsible.ResponsibleUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.events.AbstractStateResponsibleEvent;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("lastResponsibleEmployeeRoleSnippet")
public class LastResponsibleEmployeeRoleSnippet extends RoleSnippetBase
{
    @Inject
    ResponsibleUtils responsibleUtils;

	@Override
	public Collection<String> getEmployees(Object object)
	{
		// The base-class hasResponsible check runs before the cast to IUUIDIdentifiable below; a
		// rejected object gets an empty list.
		if (!hasResponsible(object))
		{
			return Collections.emptyList();
		}
		AbstractStateResponsibleEvent<?> event = responsibleUtils.getLastResponsibleEvent((IUUIDIdentifiable)object);
		if (event != null)
        {
            Employee emp = event.getResponsibleEmployee();
            // An event whose responsible employee is null gives an empty list rather than a
            // singleton that holds null.
            return (emp != null) ? Collections.singleton(emp.getUUID()) : Collections.<String>emptyList();
        }
		return Collections.emptyList();
	}

	@Override
	protected boolean hasRole(Employee person, IUUIDIdentifiable object)
	{
        if(!(object instanceof HasResponsible))
        {
            return false;
        }
		AbstractStateResponsibleEvent<?> event = responsibleUtils.getLastResponsibleEvent(object);
		if(event != null)
        {
		    // The event's responsible employee is compared with person through ObjectUtils.equals;
		    // an object with no event gives false.
		    return ObjectUtils.equals(event.getResponsibleEmployee(), person);
        }
		return false;
	}
}
