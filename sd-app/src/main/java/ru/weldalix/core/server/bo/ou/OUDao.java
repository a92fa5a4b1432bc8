package ru.weldalix.core.server.bo.ou;

import java.util.Collection;

import ru.weldalix.core.server.bo.IChildDao;
import ru.weldalix.core.server.bo.employee.Employee;

/**
 * All lookups return UUID strings rather than entities. The "upper" methods walk recursively up
 * the chain of parent departments.
 */
public interface OUDao extends IChildDao<OU>
{
    /**
     * Возвращает дочерних сотрудников
     *
     * @param ou
     *            отдел
     * @return Collection список UUID сотрудников
     */
    public Collection<String> getChildEmployees(OU ou);

    /**
     * Возвращает дочерних сотрудников
     *
     * @param ouUuid
     *            UUID отдела
     * @return Collection список UUID сотрудников
     */
    public Collection<String> getChildEmployees(String ouUuid);

    /**
     * Возвращает дочерние отделы
     *
     * @param ou
     *            отдел
     * @return Collection список UUID отделов
     */
    public Collection<String> getChildOus(OU ou);

    /**
     * Возвращает рекурсивно сотрудников - руководителей отдела
     *
     * @param ou
     *            отдел
     * @return Collection список UUID руководителей отдела
     */
    public Collection<String> getUpperEmployees(OU ou);

    /**
     * Возвращает рекурсивно сотрудников - руководителей отдела
     *
     * @param ouUuid
     *            UUID отдела
     * @return Collection список UUID руководителей отдела
     */
    public Collection<String> getUpperEmployees(String ouUuid);

    /**
     * Возвращает рекурсивно родительских руководителей отдела
     *
     * @param ou
     *            отдел
     * @return Collection список UUID руководителей отдела
     */
    public Collection<String> getUpperOuHeads(OU ou);

    /**
     * Возвращает рекурсивно родительских руководителей отдела
     *
     * @param ouUuid
     *            UUID отдела
     * @return Collection список UUID руководителей отделов
     */
    public Collection<String> getUpperOuHeads(String ouUuid);

    /**
     * Возвращает рекурсивно родительские отделы
     *
     * @param ou
     *            отдел
     * @return Collection список UUID родительских отделов
     */
    public Collection<String> getUpperOus(OU ou);

    /**
     * Возвращает принадлежность отдела к цепочке родительских отделов
     *
     * @param ou
     *            отдел
     * @param upperOu
     *            родительский отдел
     * @return true если принадлежит, false если не принадлежит
     */
    boolean isUpperOu(OU ou, OU upperOu);

    /**
     * Возвращает принадлежность сотрудника к цепочке руководителей отдела
     *
     * @param ou
     *            отдел
     * @param employee
     *            сотрудник
     * @return true если принадлежит, false если не принадлежит
     */
    boolean isUpperOuHeads(OU ou, Employee employee);

}
