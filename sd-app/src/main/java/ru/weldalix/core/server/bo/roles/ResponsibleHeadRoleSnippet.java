/*
 * Resolves a role to the immediate supervisor of the object's responsible employee. getEmployees
 * finds that employee on a live HasResponsible object or unwraps it from an old-subject snapshot.
 * It then reads the employee's immediateSupervisor attribute through AccessorHelper. hasRole
 * repeats this lookup for live objects only, and getListFilter delegates to DirectHeadFilter.
 */
package ru.weldalix.core.server.bo.roles;

import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.DirectHeadFilter;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.RoleSnippetBase;

@Component("responsibleHeadRoleSnippet")
public class ResponsibleHeadRoleSnippet extends RoleSnippetBase
{
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    ScriptDtOHelper dtOHelper;

	@Override
	public Collection<String> getEmployees(Object object)
	{
        // Stays null when the object has no responsible employee or is neither accepted type,
        // which leads to the empty list below.
        Employee responsible = null;
        if (object instanceof HasResponsible)
        {
            responsible = ((HasResponsible)object).getResponsibleEmployee();
        }
        else if (object instanceof EventActionOldSubjectDtObject)
        {
            ScriptDtObject responsibleDto = (ScriptDtObject)((EventActionOldSubjectDtObject)object).getProperty(
                    "responsibleEmployee");
            if(null != responsibleDto)
            {
                // Unwrapped to an Employee because the supervisor attribute is read below from the
                // entity, not from the DTO.
                responsible = (Employee)dtOHelper.unwrap(responsibleDto);
            }
        }
        if (responsible != null)
        {
            // Example: a responsible employee E whose immediateSupervisor is H gives [H's UUID];
            // if E has no supervisor, the result is empty.
            Employee head = (Employee)accessorHelper.getAttributeValueWithoutPermission(responsible,
                    "immediateSupervisor");
            if(null != head)
            {
                return Collections.singleton(head.getUUID());
            }
        }
		return Collections.emptyList();
	}

   	@Override
    public IObjectFilter getListFilter(Employee currentEmployee)
    {
        return new DirectHeadFilter(currentEmployee.getUUID(), true);
    }

    @Override
	protected boolean hasRole(Employee person, IUUIDIdentifiable object)
	{
        // Unlike getEmployees, this method does not handle snapshots; any object that is not
        // HasResponsible has no role.
        if(!(object instanceof HasResponsible))
        {
            return false;
        }
        Employee responsible = ((HasResponsible)object).getResponsibleEmployee();
        if (responsible != null)
        {
            Employee head = (Employee)accessorHelper.getAttributeValueWithoutPermission(responsible,
                    "immediateSupervisor");
            return ObjectUtils.equals(head, person);
        }
		return false;
	}
}
