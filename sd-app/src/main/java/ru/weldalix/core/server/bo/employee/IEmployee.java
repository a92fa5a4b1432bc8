package ru.weldalix.core.server.bo.employee;

import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.agreement.HasAgreements;
import ru.weldalix.core.server.bo.ou.IOU;
import ru.weldalix.core.server.bo.person.IPerson;
import ru.weldalix.core.shared.IChild;

/**
 *
 * Общий интерфейс для всех классов сотрудников
 *
 *
 */
public interface IEmployee<T extends IOU<T>> extends IPerson, IChild<T>, HasAgreements, HasFolders,
        ISEmployee
{
}
