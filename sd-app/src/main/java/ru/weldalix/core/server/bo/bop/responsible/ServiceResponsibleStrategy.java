/*
 * Picks the new responsible team and employee for a service call from the service linked to it. It
 * reads the call's "service" attribute and requires that service to name a responsible team or
 * employee. It then checks the chosen performer against the call's metaclass and, when the service
 * gives only an employee, fills in the team from that employee. Applies to service-call classes
 * only.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 *    Получает из объекта запроса услугу и возвращает заданных услугой ответственных.
 */
@Component(ServiceResponsibleStrategy.ID)
public class ServiceResponsibleStrategy extends ResponsibleStrategyImpl<ServiceCall>
{
	/** идентификатор стратегии. */
	public static final String ID = "serviceResponsibleStrategy";

	@Inject
	private AccessorHelper accessorHelper;
	@Inject
	private ResponsibleUtils responsibleUtils;

	public ServiceResponsibleStrategy()
	{
		super(ID);
	}

	@Override
	public Pair<Team, Employee> getNewResponsible(IHasObjectBOContext<ServiceCall> ctx, State actualState)
	{
		ServiceCall obj = ctx.getObject();
		// The service is read through the generic attribute accessor by the attribute code
		// "service", not through a typed getter.
		SlmService service = accessorHelper.getAttributeValue(obj, "service");
		if (null == service)
		{
			responsibleUtils.throwResponsibleStrategyException("responsibleStrategy.prevResponsibleStrategy.serviceError");
		}

		// A service with neither a responsible team nor a responsible employee gets its own error
		// key, separate from the missing-service one.
		if (null == service.getResponsibleEmployee() && null == service.getResponsibleTeam())
		{
			responsibleUtils.throwResponsibleStrategyException("responsibleStrategy.prevResponsibleStrategy.serviceResponsibleError");
		}

		Employee responsibleEmployee = service.getResponsibleEmployee();
		Team responsibleTeam = service.getResponsibleTeam();
		// The team takes priority: with team T and employee null the result is (T, null) and T is
		// checked; with only employee E, E is checked and its team fills the left slot.
		if (responsibleTeam == null)
		{
			checkPerformer(responsibleEmployee, obj.getMetaClass());
			responsibleTeam = responsibleUtils.getEmployeeTeam(responsibleEmployee);
		}
		else
		{
			checkPerformer(responsibleTeam, obj.getMetaClass());
		}

		// The pair is ordered team first, employee second, as in the other strategies.
		return Pair.create(responsibleTeam, responsibleEmployee);
	}

	/**
	 *    Реализация {@link ResponsibleStrategyImpl#isAssignable(ClassFqn)}
	 */
	@Override
	public boolean isAssignable(ClassFqn fqn)
	{
		return Constants.ServiceCall.FQN.isSomeClass(fqn);
	}

}
