/*
 * Contract for a team: it joins the core business-object, agreement-holder and folder-holder
 * interfaces and adds read access to the curating OU and the leader employee.
 */
package ru.weldalix.core.server.bo.team;

import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.agreement.HasAgreements;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;

/**
 * Команда сотрудников, которая может привязываться к объектам бо-классов
 */
public interface ITeam extends ICoreBO, HasAgreements, HasFolders
{
    OU getHeadOU();
    Employee getLeader();
}
