package ru.weldalix.core.server.bo.employee;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.NonUniqueResultException;

import ru.weldalix.core.server.bo.IChildDao;

public interface EmployeeDao<T extends Employee> extends IChildDao<T>
{
    /**
     * Keys are license codes and values are counts of non-removed employees holding that license;
     * licenses with no such employee are absent.
     */
    Map<String, Integer> countEmployeesByLicense();

    /**
     * Получение списка сотрудников по адресу электонной почты
     *
     * @param email адрес электронной почты
     * @param removed выборка должна вернуть удаленнего или неудаленного сотрудника
     */
    List<T> findByEmail(String email, boolean removed);

    /**
     * Получение списка сотрудников по адресу электонной почты. Из обнаруженных сотрудников выбираются только объекты
     * сотрудник с указанным типом
     *
     * @param email адрес электронной почты
     * @return список найденных сотрудников
     */
    Collection<T> findEmployeesByEmail(String email, String metaClassFqn);

    /**
     * Получение сотрудника по адресу электонной почты. Если неудаленных работников несколько, то выбрасывается
     * исключение.
     *
     * @param removed выборка должна вернуть удаленнего или неудаленного сотрудника
     */
    T getByEmail(String email, boolean removed) throws NonUniqueResultException;

    /**
     * Ignores the removed flag, so a removed and a live employee with the same last name make the
     * result non-unique.
     */
    T getByLastName(String lastName) throws NonUniqueResultException;

    T getByLastName(String lastName, boolean removed) throws NonUniqueResultException;

    /**
     * Returns null for an empty login instead of querying.
     */
    T getByLogin(String login) throws NonUniqueResultException;

    /**
     *Получение идентификаторов сотрудников отдела, указанного аргументом.
     * @param parent_uuid идентификатор отдела.
     */
    Collection<String> getEmployeeByOu(String parent_uuid);
    /**
     *Получение идентификаторов сотрудников из отдела, в который входит сотрудник-аргумент.
     * @param employee сотрудник по которому определяется отдел.
     */
    Collection<String> getOuEmployee(Employee employee);

    /**
     * Возвращает id сотрудников, входящих в одну команду с аргументом
     */
    Collection<String> getTeamEmployee(Employee employee);

    /**
     * Возвращает true, если сотрудник - руководитель команды, к которой принадлежит сотрудник - аргумент
     */
    boolean isUserTeamLeader(Employee user, Employee head);

    /**
     * Returns null, not an empty list, for an empty login.
     */
    List<T> getByLoginCaseInsensitive(String login);
}
