package ru.weldalix.core.server.bo.service;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.employee.IEmployee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.team.ITeam;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * A service object that has folders and a workflow state.
 */
public interface ISlmService extends ICoreBO, HasFolders, HasState
{
    /**
     * Получение множества связанных с данным сервисом соглашений
     */
    Set<Agreement> getAgreements();

    /**
     * Получение коллекции идентификаторов метаклассов для этого сервиса
     */
    Collection<ClassFqn> getCallCases();

    /**
     * Получение описания сервиса
     */
    String getDescription();

    /**
     * Получение инвентарного номера.
     */
    String getInventoryNumber();

    /**
     * Получение сотрудника, отвечающего за сервис.
     */
    IEmployee<OU> getResponsibleEmployee();

    /**
     * Получение команды, отвечающей за сервис.
     */
    ITeam getResponsibleTeam();
}
