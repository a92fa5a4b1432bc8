/*
 * Turns an AggregateValue of employee, team and ou uuids into a DTO tree that runs from a root
 * object down to the chosen one. An employee uuid takes priority and is checked against the ou, or
 * failing that against the team. Without an employee, the team is resolved on its own, or else the
 * ou. Loader errors end in null through resolve.
 */
package ru.weldalix.core.server.common;

import com.google.common.base.Objects;

import java.util.ArrayDeque;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderException;
import ru.weldalix.core.shared.AggregateValue;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;

@Component
public class AggregateValueResolver
{

	@Inject
	private IPrefixObjectLoaderService prefixObjectLoaderService;

	private static final Logger logger = LoggerFactory.getLogger(AggregateValueResolver.class);

	public IUUIDIdentifiable resolve(AggregateValue reference)
	{
		try
		{
			return resolveImpl(reference);
		}
		catch(PrefixObjectLoaderException e)
		{
			// Only PrefixObjectLoaderException is caught here; it is logged and turned into null.
			logger.warn(e.getMessage(), e);
			return null;
		}
	}

	protected IUUIDIdentifiable resolveImpl(AggregateValue reference)
	{
		if(null == reference)
		{
			return null;
		}
		String employeeUuid = reference.getEmployee();
		String teamUuid = reference.getTeam();
		String ouUuid = reference.getOu();

		if(null == employeeUuid)
		{
			if(null != teamUuid)
			{
				return buildFrom(teamUuid);
			}
			if(null != ouUuid)
			{
				return buildFrom(ouUuid);
			}
			return null;
		}

		Employee employee = (Employee)prefixObjectLoaderService.get(employeeUuid);
		// When both ou and team are given, only the ou is checked. An employee whose getParent_2()
		// has a different uuid gives null rather than an error.
		if(null != ouUuid)
		{
			if(!Objects.equal(ouUuid, employee.getParent_2().getUUID()))
			{
				return null;
			}
			return new SimpleTreeDtObject(buildFrom(ouUuid), toDto(employee));
		}
		if(null != teamUuid)
		{
			Team team = (Team)prefixObjectLoaderService.get(teamUuid);
			if(!employee.getTeams().contains(team))
			{
				return null;
			}
			// For an employee E in team T, the result is T's ancestor chain with E's DTO appended
			// as the last node.
			return new SimpleTreeDtObject(buildFrom(teamUuid), toDto(employee));
		}
		return buildFrom(employeeUuid);
	}

	SimpleTreeDtObject buildFrom(String uuid)
	{
		ArrayDeque<IUUIDIdentifiable> path = new ArrayDeque<IUUIDIdentifiable>();
		// Walks up the parents while the object is an IChild, pushing each onto the stack so that
		// the top ancestor is popped first. For a root R over a child C, the result is
		// tree(tree(null, R), C). If the uuid loads null, the result is null.
		for(IUUIDIdentifiable obj = prefixObjectLoaderService.get(uuid); obj != null;
				obj = obj instanceof IChild ? ((IChild)obj).getParent() : null)
		{
			path.push(obj);
		}
		SimpleTreeDtObject result = null;
		while(!path.isEmpty())
		{
			IUUIDIdentifiable i = path.pop();
			result = new SimpleTreeDtObject(result, toDto(i));
		}
		return result;
	}

	private SimpleDtObject toDto(IUUIDIdentifiable i)
	{
		// The object must implement ITitled and IHasMetaInfo, or these casts throw.
		return new SimpleDtObject(i.getUUID(), ((ITitled)i).getTitle(),
				((IHasMetaInfo)i).getMetaClass());
	}

}
