package ru.weldalix.core.server.bo;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Интерфейс для работы со связями участников группы
 */
public interface GroupMembersDao
{

	/**
	 * Вернуть коды групп из заданного списка, участником которых является сотрудник, его подразделение
	 * или одна из его бригад
	 * @param grpCodes - список кодов групп, среди которых ищется участие
	 * @param employeeUUID - uuid сотрудника, для которого нужно выявить группы
	 * @param ouUUID - uuid подразделения сотрудника
	 * @param teamUUIDs - uuid бригад сотрудника
	 * @return
	 */
	Collection<String> getEmployeeGroupCodes(Collection<String> grpCodes, String employeeUUID, @Nullable String ouUUID,
			Set<String> teamUUIDs);
	/**
	 * Вернуть список групп, в которые входит сотрудник
	 * @param employeeUUID - uuid сотрудника, для которого нужно выявить группы
	 * @return
	 */
	public Collection<String> getEmployeeGroups(String employeeUUID);

	/**
	 * Вернуть список участников группы - сотрудников
	 * @param groupCode - код группы, участников которой выбираем
	 * @return
	 */
	public Collection<String> getGroupEmployees(String groupCode);

	/**
	 * Вернуть список участников группы - ou
	 * @param groupCode - код группы, участников которой выбираем
	 * @return
	 */
	public Collection<String> getGroupOUs(String groupCode);

	/**
	 * Вернуть список участников группы - team
	 * @param groupCode - код группы, участников которой выбираем
	 * @return
	 */
	public Collection<String> getGroupTeams(String groupCode);

	/**
	 * Вернуть список групп, в которые входит подразделение
	 * @param ouUUID - uuid для ou
	 * @return
	 */
	public Collection<String> getOUGroups(String ouUUID);

	/**
	 * Вернуть список групп, в которые входит бригада
	 * @param teamUUID - uuid для team
	 * @return
	 */
	public Collection<String> getTeamGroups(String teamUUID);

	/**
	 * Является ли сотрудник участником группы
	 * @param groupCode - код группы
	 * @param emplUUID - uuid сотрудника
	 * @return
	 */
	public boolean isEmployeeInGroup(String groupCode, String emplUUID);

	/**
	 * Удалить всех участников группы из базы
	 * @param grpCode - код группы, участников которой надо удалить
	 */
	public void removeAllGroupMembers(String grpCode);
	
	/**
	 * Удалить участников из групп
	 * @param grpCodes - коды групп
	 * @param members - uuid участников
 	 */
	public void removeMembersFromGroups(Collection<String> grpCodes, Collection<String> members);
	
	/**
	 * Сохранить участников в группах
	 * @param grpCodes - коды групп
	 * @param membersUUIDs - список uuid участников
	 */
	public void saveMembersForGroup(Collection<String> grpCodes, Collection<String> membersUUIDs);
}
