/*
 * Script API registered as "security" for security-group membership and permission checks. The add
 * and remove methods validate the group code and the member uuids, checking the uuid prefix
 * employee, ou or team where they add members, and then write through GroupMembersDao.
 * getAllEmployees expands a group's direct employees, team members and OU employees into one uuid
 * set. hasProfile and hasRole run AuthorizationService inside
 * AuthorizationRunnerService.suspendCall, first reloading the object by uuid where one is given.
 * Most invalid inputs are logged and ignored rather than thrown.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.GroupMembersDao;
import ru.weldalix.core.server.bo.ou.OUDao;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.ISGroup;

/**
 * Реализация скриптового API по работе с безопасностью
 */
@Component
public class SecurityApi implements ISecurityApi
{
	/**
	 * сервис авторизации
	 */
	@Inject
	AuthorizationService authorizationService;

	/**
	 * Выполняет {@link Callable} с приостановкой текущей авторизации.
	 */
	@Inject
	AuthorizationRunnerService authorizeRunner;

	@Inject
	MetainfoServicePersister persister;

	/**
	 * сервис загрузки объектов по UUID для вызовов AuthorizationService
	 */
	@Inject
	IPrefixObjectLoaderService prefixObjectLoaderService;
	
	/**
	 * Used only by getGroup to look up a group by its code.
	 */
	@Inject
	SecurityService securityService;

	/**
	 * Дао для работы с организационной структурой
	 */
	@Inject
	OUDao ouDao;

	/**
	 * Дао для работы с командами
	 */
	@Inject
	TeamDao teamDao;

	@Inject
	ScriptDtOHelper dtoHelper;

	/**
	 * Stores and reads which employees, teams and OUs belong to a security group; every add and
	 * remove below writes through it.
	 */
	@Inject
	GroupMembersDao grpMembersDao;
	
	private static final Logger LOG = LoggerFactory.getLogger(SecurityApi.class);

	@Override
	public void addEmployeeToGroup(String grpCode, IUUIDIdentifiable employee)
	{
		// Trimming happens before the emptiness check, so a code made only of whitespace is
		// rejected.
		grpCode = grpCode.trim();

		if (StringUtilities.isEmpty(grpCode))
		{
			LOG.error("addEmployeeToGroup: empty code given");
			return;
		}

		if (employee == null)
		{
			LOG.error("employee is null");
			return;
		}

		// Only a DtObject is accepted, because the type check below reads the metaclass from it.
		if (!(employee instanceof DtObject))
		{
			LOG.error("employee has wrong type");
			return;
		}

		DtObject dtEmployee = (DtObject) employee;
		// Accepted when the metaclass is the class itself with id "employee", or a case of the
		// employee class; anything else is logged and ignored.
		if (!((dtEmployee.getMetaClass().isClass() && dtEmployee.getMetaClass().getId().equals("employee"))
			  || dtEmployee.getMetaClass().isCaseOf(Constants.Employee.FQN)))
		{
			LOG.error("employee has wrong type");
			return;
		}

		// The membership write takes sets of groups and members; here each set holds one element.
		grpMembersDao.saveMembersForGroup(Sets.newHashSet(grpCode), Sets.newHashSet(employee.getUUID()));

	}

	@Override
	public void addMembersToGroup(String grpCode, Collection<String> membersUUIds)
	{
		// isEmptyTrim rejects null, empty and blank codes; the code is then trimmed before it is
		// stored.
		if (StringUtilities.isEmptyTrim(grpCode))
		{
			LOG.error("addMembersToGroup: empty code given");
			return;
		}

		grpCode = grpCode.trim();

		if (CollectionUtils.isEmpty(membersUUIds))
		{
			LOG.error("membersUUIds is empty or null");
			return;
		}

		// Keeps uuids whose prefix, taken with UuidHelper.toPrefix, is employee, ou or team.
		// Example: an employee uuid, an ou uuid and a uuid with any other prefix leave two
		// members, and the size mismatch is logged at debug level.
		Predicate<String> groupMembersPredicate = new Predicate<String>()
		{
			@Override
			public boolean apply(String input)
			{
				String uuidPrefix = UuidHelper.toPrefix(input);
				return "employee".equals(uuidPrefix) || "ou".equals(uuidPrefix)
					   || "team".equals(uuidPrefix);
			}
		};
		// Guava's Collections2.filter returns a live view over membersUUIds rather than a copy,
		// and that view is what gets saved.
		Collection<String> onlyMembersUUIds = Collections2.filter(membersUUIds, groupMembersPredicate);

		if (onlyMembersUUIds.isEmpty())
		{
			LOG.error("membersUUIds contains only not group members UUIDs");
			return;
		}

		// Mixed input still saves the valid members; the rejected ones are only noted in the debug
		// log.
		if (membersUUIds.size() != onlyMembersUUIds.size())
		{
			LOG.debug("membersUUIds contains not group member UUID");
		}

		grpMembersDao.saveMembersForGroup(Sets.newHashSet(grpCode), onlyMembersUUIds);
	}

	@Override
	public void addMemberToGroup(String grpCode, String memberUUID)
	{
		if (StringUtilities.isEmpty(grpCode))
		{
			LOG.error("addMemberToGroup: empty code given");
			return;
		}

		grpCode = grpCode.trim();

		if (StringUtilities.isEmptyTrim(memberUUID))
		{
			LOG.error("memberUUID is empty or null");
			return;
		}

		// The same prefix rule as the predicate in addMembersToGroup, applied to a single uuid.
		String uuidPrefix = UuidHelper.toPrefix(memberUUID);
		if (!"employee".equals(uuidPrefix) && !"ou".equals(uuidPrefix)
			&& !"team".equals(uuidPrefix))
		{
			LOG.error("memberUUID is not employee, team and ou");
			return;
		}

		grpMembersDao.saveMembersForGroup(Sets.newHashSet(grpCode), Sets.newHashSet(memberUUID));
	}

	@Override
	public String code()
	{
		return "security";
	}

	@Override
	public Set<String> getAllEmployees(Collection<ISGroup> groups)
	{
		// A union over all groups; the set keeps each employee once, even when several groups
		// reach the same person.
		Set<String> employees = Sets.newHashSet();
		for(ISGroup group : groups)
		{
			employees.addAll(getAllEmployees(group));
		}

		return employees;
	}

	@Override
	public Set<String> getAllEmployees(ISGroup group)
	{
		Set<String> employees = Sets.newHashSet();

		// Combines three sources: employees placed in the group directly, the members of each team
		// in the group, and the child employees of each OU in the group.
		Collection<String> emplUUIDs = grpMembersDao.getGroupEmployees(group.getCode());
		employees.addAll(emplUUIDs);

		Collection<String> teamUUIDs = grpMembersDao.getGroupTeams(group.getCode());
		for(String teamUUID : teamUUIDs)
		{
			employees.addAll(teamDao.getTeamMembers(teamUUID, false));
		}

		Collection<String> ouUUIDs = grpMembersDao.getGroupOUs(group.getCode());
		for(String ouUUID : ouUUIDs)
		{
			employees.addAll(ouDao.getChildEmployees(ouUUID));
		}

		return employees;
	}

	@Override
	public Group getGroup(String code)
	{
	    return securityService.getGroup(code);
	}

	/**
	 * Получаем UUID сотрудников, непосредственно входящих в группу
	 * 
	 * @param groupCode
	 *            - код группы
	 * @return - множество UUID сотрудников
	 */
	@Override
	public Set<String> getGroupEmployees(String groupCode)
	{
	    // Unlike getAllEmployees, this returns only employees placed in the group directly,
	    // without expanding teams or OUs, copied into a new set.
	    Set<String> employees = Sets.newHashSet(grpMembersDao.getGroupEmployees(groupCode));

        return employees;
    }

	@Override
	public boolean hasProfile(final IClassFqn fqn, final String profile)
	{
		// The check runs inside suspendCall, which per the field's comment suspends the current
		// authorization; the cast assumes fqn is a ClassFqn.
		return authorizeRunner.suspendCall(new Callable<Boolean>()
		{
			@Override
			public Boolean call()
			{
				return authorizationService.hasProfile((ClassFqn)fqn, profile);
			}

		});
	}

	/**
	 * Проверяет текущего пользователя на наличие действующего доступа к паре obj-profile<br>
	 * 
	 * 
	 * @param obj - проверяемый объект. Имеет смысл передавать объект только с активным timeSlice (lc). 
	 * @param profile - имя профиля, по которому произодится проверка
	 * @return true, в случае если действующий доступ к паре obj-profile имеется
	 */
	@Override
	public boolean hasProfile(IUUIDIdentifiable obj, final String profile)
	{
	    // переводим DTObject к ЭО обертке в которой проходит проверка прав/ авторизация
	    final IUUIDIdentifiable object = prefixObjectLoaderService.get(obj.getUUID());
		// The check runs on the object loaded by prefixObjectLoaderService rather than on the
		// passed argument, also inside suspendCall.
		return authorizeRunner.suspendCall(new Callable<Boolean>()
		{
	        @Override
	        public Boolean call()
	        {
	            return authorizationService.hasProfile(object, profile);
			}

		});
	}

	@Override
	public boolean hasProfile(String fqn, final String profile)
	{
		// Parses the string into a ClassFqn and delegates to the class-based overload.
		return hasProfile(ClassFqn.parse(fqn), profile);
	}

	@Override
	public void removeMemberFromGroup(String grpCode, String memberUUId)
	{
		// Like the add methods, a blank code is logged as an error, but a blank member uuid is
		// logged only at debug level; neither throws.
		if (StringUtilities.isEmptyTrim(grpCode))
		{
			LOG.error("addMembersToGroup: empty code given");
			return;
		}

		grpCode = grpCode.trim();

		if (StringUtilities.isEmptyTrim(memberUUId))
		{
			LOG.debug("memberUUId is empty or null");
			return;
		}

		grpMembersDao.removeMembersFromGroups(Sets.newHashSet(grpCode), Sets.newHashSet(memberUUId));
	}

	@Override
	public void removeMembersFromGroup(String grpCode, Collection<String> membersUUIds)
	{
		if (StringUtilities.isEmptyTrim(grpCode))
		{
			LOG.error("addMembersToGroup: empty code given");
			return;
		}

		grpCode = grpCode.trim();

		if (CollectionUtils.isEmpty(membersUUIds))
		{
			LOG.debug("membersUUIds is empty or null");
			return;
		}

		// Unlike addMembersToGroup, the uuids are passed on without any prefix check.
		grpMembersDao.removeMembersFromGroups(Sets.newHashSet(grpCode), membersUUIds);
	}

	/**
	 * Маппинг для скрипта.
	 * 
	 * @param obj
	 *            - проверяемый объект
	 * @param role
	 *            - роль, по которой произодится проверка
	 * @return true, в случае если действующий доступ к паре obj-role имеется
	 */
	boolean hasRole(IUUIDIdentifiable obj, String role)
	{
	    // Same reload-then-suspend pattern as hasProfile(IUUIDIdentifiable, String).
	    final IUUIDIdentifiable object = prefixObjectLoaderService.get(obj.getUUID()); 
		return authorizeRunner.suspendCall(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				return authorizationService.hasRole(object, role);
			}

		});
	}

	/**
	 * Маппинг для скрипта. нельзя использовать
	 * 
	 * @param role
	 *            - роль, по которой произодится проверка
	 * @return true, в случае если действующий доступ к роли имеется
	 */
	@Deprecated
	boolean hasRole(final String role)
	{
		// Checks the role without any object, inside the same suspended-authorization call.
		return authorizeRunner.suspendCall(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception
			{
				return authorizationService.hasRole(role);
			}

		});
	}
}
