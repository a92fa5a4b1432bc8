package ru.weldalix.core.server.wf;

import java.util.Date;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интерфейс для бинов, имеющих ответственного, времени назначения, и ответственную команду.
 *
 */
public interface HasResponsible extends IUUIDIdentifiable, IHasMetaInfo
{
	/**
	 * The employee currently responsible for the object.
	 */
	Employee getResponsibleEmployee();
	Date getResponsibleStartTime();
	Team getResponsibleTeam();
}
