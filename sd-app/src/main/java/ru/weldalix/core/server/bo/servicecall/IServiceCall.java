package ru.weldalix.core.server.bo.servicecall;

import java.util.Date;
import java.util.Set;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.catalog.timezone.TimeZoneCatalogItem;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.HasNumber;

/**
 * Заявка.
 */
public interface IServiceCall extends ICoreBO, HasState, HasResponsible, HasFolders, HasNumber
{
    /**
     * @return время регистрации заявки
     */
    public Date getRegistrationDate();

    /**
     * @return описание заявки
     */
    public String getDescription();

    /**
     * @return Дата и время начала выполнения ЗВ
     */
    public Date getStartTime();

    /**
     * @return Часовой пояс заявки
     */
    public TimeZoneCatalogItem getTimeZone();

    /**
     * @return Дата и время запроса заявки
     */
    public Date getRequestDate();

    /**
     * @return Фактическое время решения заявки
     */
    public DateTimeInterval getResolutionTime();

    /**
     * @return Крайний срок решения заявки
     */
    public Date getDeadLineTime();

    /**
     * @return Код закрытия заявки
     */
    public ICatalogItem getCodeOfClosing();

    /**
     * @return Сотрудник, который решил заявку
     */
    public Employee getSolvedByEmployee();

    /**
     * @return Группа, которой принадлежит сотрудник, который решил заявку
     */
    public Team getSolvedByTeam();

    /**
     * @return Признак массовой проблемы
     */
    public boolean isMassProblem();

    /**
     * @return Приоритет
     */
    public ICatalogItem getPriority();

    /**
     * @return Срочность
     */
    public ICatalogItem getUrgency();

    /**
     * @return Влияние
     */
    public ICatalogItem getImpact();

    /**
     * @return Категории заявки
     */
    public Set<? extends ICatalogItem> getCategories();
}
