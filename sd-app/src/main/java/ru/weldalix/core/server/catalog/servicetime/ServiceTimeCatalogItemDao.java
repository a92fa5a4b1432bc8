package ru.weldalix.core.server.catalog.servicetime;

import java.util.Date;
import java.util.List;

import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.agreement.Agreement;

/**
 * Queries about schedules and the agreements, exclusions and service calls that reference them,
 * mainly for checking whether a schedule is still in use.
 */
public interface ServiceTimeCatalogItemDao extends IDao<ServiceTimeCatalogItem>
{
    /**
     * Проверяет существует ли исключение в графике работы
     * 
     * @param serviceTimeId
     *            - идентификатор расписания
     * @param exclusionDate
     *            - дата исключения
     * @return {@code true}, если существует исключение с указанными расписанием и датой
     */
    boolean existsExclusion(String serviceTimeId, Date exclusionDate);

    /**
     * Поиск владельцев указанной активной копии
     * 
     * @param activeCopy
     *            - активная копия
     * @return список графиков работы, владеющих указанной активной копией
     */
    List<ServiceTimeCatalogItem> getActiveCopyOwners(ServiceTimeCatalogItem activeCopy);

    /**
     * Список договоров, использующих расписание в качестве времени обслуживания
     * 
     * @param serviceTimeId
     *            - идентификатор расписания
     * @return список договоров
     */
    List<Agreement> getServiceHoursAgreements(String serviceTimeId);

    /**
     * Список договоров, использующих расписание в качестве времени поддержки
     * 
     * @param serviceTimeId
     *            - идентификатор расписания
     * @return список договоров
     */
    List<Agreement> getSupportHoursAgreements(String serviceTimeId);

    /**
     * Проверяет, существуют ли сервисные вызовы, связанные с указанным расписанием.
     * 
     * @param servicetime
     *            - расписание
     * @return {@code true}, если найдены связанные сервисные вызовы.
     */
    boolean hasServiceCalls(ServiceTimeCatalogItem servicetime);
}
