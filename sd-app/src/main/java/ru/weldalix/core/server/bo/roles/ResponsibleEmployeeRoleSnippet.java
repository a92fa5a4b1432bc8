/*
 * Resolves a role to the object's current responsible employee. getEmployees accepts a live
 * HasResponsible object or an EventActionOldSubjectDtObject snapshot and reads its
 * responsibleEmployee. getListFilter states the same rule as a query filter, and hasRole checks
 * one employee on live objects only.
 */
package ru.weldalix.core.server.bo.roles;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.IEmployee;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("responsibleEmployeeRoleSnippet")
public class ResponsibleEmployeeRoleSnippet extends RoleSnippetBase
{
	@Override
	public Collection<String> getEmployees(Object object)
	{
        if (object instanceof HasResponsible)
        {
            IEmployee responsible = ((HasResponsible)object).getResponsibleEmployee();
            if (responsible != null)
            {
                return Collections.singletonList(responsible.getUUID());
            }
        }
        else if (object instanceof EventActionOldSubjectDtObject)
		{
            // The snapshot holds the old value as a ScriptDtObject, so its UUID is taken directly,
            // without unwrapping it to an Employee.
            ScriptDtObject responsible = (ScriptDtObject)((EventActionOldSubjectDtObject)object)
                    .getProperty("responsibleEmployee");
            if(null != responsible)
            {
                return Collections.singletonList(responsible.getUUID());
            }
        }
		return Collections.emptyList();
	}

    @Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        // Query counterpart of hasRole: it lists the objects whose responsibleEmployee attribute
        // equals the current employee.
        return Filters.eq("responsibleEmployee", currentEmployee);
    }

    @Override
	protected boolean hasRole(Employee person, IUUIDIdentifiable object)
	{
		HasResponsible extracted = RoleSnippetHelper.extractHasResponsible(object);
		// The helper returns null for an object that is not HasResponsible, which gives false; a
		// null person also gives false.
		return person != null && extracted != null && person.equals(extracted.getResponsibleEmployee());
	}
}
