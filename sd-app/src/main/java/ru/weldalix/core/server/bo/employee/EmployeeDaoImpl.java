/*
 * Hibernate data access for employees. Lookups by email, last name and login return entities,
 * while the unit and team queries project numeric ids and convert them to employee UUID strings.
 * Single-result lookups go through unique() and may throw NonUniqueResultException. The
 * class-level transaction setting stops that exception from forcing a rollback, so callers can
 * catch it and carry on in the same transaction.
 */
package ru.weldalix.core.server.bo.employee;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.hquery.criterion.LikeCriterion;
import ru.weldalix.core.server.hquery.criterion.SimpleCriterion;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.UuidHelper;

@Component
@Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = NonUniqueResultException.class)
public class EmployeeDaoImpl<T extends Employee> extends DefaultDao<T> implements EmployeeDao<T>
{
    /**
     * Конструктор по-умолчанию.
     */
    public EmployeeDaoImpl()
    {
        super("employee");
    }

    @Override
    public Map<String, Integer> countEmployeesByLicense() {
        HashMap<String, Integer> result = Maps.newHashMap();
        // Only non-removed employees are counted, and the inner join leaves out employees with no
        // license. For example, three active employees and one removed employee on license L give
        // {L=3}.
        Query q = getSession().createQuery(
                "select lic, count(emp) from " + Employee.class.getName() + " emp join emp.license lic where emp.removed = :rm  group by lic")
                .setCacheable(true);
        q.setParameter("rm", Boolean.valueOf(false));
        @SuppressWarnings("unchecked")
        List<Object[]> list = q.list();
        for(Object[] tuple: list)
        {
            // Each row is [license, count]. The license is cast to String, and the count comes
            // back as a Number and is narrowed to int.
            result.put((String)tuple[0], ((Number)tuple[1]).intValue());
        }
        return result;
    }

    @Override
    public List<T> findByEmail(String email, boolean removed)
    {
        // The email is compared ignoring case and the removed flag must match exactly, so one
        // result never mixes removed and active employees.
        return (List<T>)createQuery(emailCriteria(email, removed)).list();
    }

    @Override
    public Collection<T> findEmployeesByEmail(String email, String metaClassFqn)
    {
        HCriteria criteria = emailCriteria(email, false);
        // Narrows the active-only email match to employees whose metaCaseId equals the given class
        // code.
        criteria.add(HRestrictions.eq(criteria.getProperty("metaCaseId"), (Object)metaClassFqn));
        return createQuery(criteria).list();
    }

    @Override
    public T getByEmail(String email, boolean removed) throws NonUniqueResultException
    {
        // Two employees with the same email, ignoring case, and the same removed flag make this
        // throw NonUniqueResultException.
        return unique(emailCriteria(email, removed));
    }

    @Override
    public T getByLastName(String lastName) throws NonUniqueResultException
    {
        HCriteria criteria = createCriteria();
        // There is no removed filter here, so a removed employee and an active one with the same
        // last name together cause NonUniqueResultException.
        criteria.add(HRestrictions.eq(criteria.getProperty("lastName"), (Object)lastName));
        return unique(criteria);
    }

    @Override
    public T getByLastName(String lastName, boolean removed) throws NonUniqueResultException
    {
        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("lastName"), (Object)lastName)).add(
                HRestrictions.eq(criteria.getProperty("removed"), Boolean.valueOf(removed)));
        return unique(criteria);
    }

    @Override
    public T getByLogin(String login) throws NonUniqueResultException
    {
        T res;

        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.eq(criteria.getProperty("login"), (Object)login));
        // The criteria is built either way, but an empty login returns null without running the
        // query.
        res = StringUtilities.isEmpty(login) ? null : unique(criteria);
        return res;
    }

    @Override
    public List<T> getByLoginCaseInsensitive(String login)
    {
        List<T> res;

        HCriteria criteria = createCriteria();
        criteria.add(HRestrictions.like(criteria.getProperty("login"), login, LikeCriterion.MATCH_MODE_NONE, true));
        // An empty login yields null rather than an empty list, so callers must check for null.
        res = StringUtilities.isEmpty(login) ? null : list(criteria, 0, null);
        return res;
    }

    @Override
    public Collection<String> getEmployeeByOu(String parent_uuid)
    {
        Criteria criteria = getSession().createCriteria(Employee.class);
        criteria.setProjection(Projections.property("id"));
        // The unit UUID is turned into the numeric id stored in parent.id, and removed employees
        // are not filtered out.
        criteria.add(Restrictions.eq("parent.id", UuidHelper.toId(parent_uuid)));
        // Each projected id goes back through UUIDConverter under the type name "employee", which
        // is the lowercased simple class name.
        return CollectionUtils.transform(criteria.list(),
                new CommonUtils.UUIDConverter(Employee.class.getSimpleName().toLowerCase()));
    }

    @Override
    public Collection<String> getOuEmployee(Employee employee)
    {
        Criteria criteria = getSession().createCriteria(Employee.class);
        criteria.setProjection(Projections.property("id"));
        // The unit is taken from the argument's getParent_2(), so the argument itself also matches
        // and appears in the result.
        criteria.add(Restrictions.eq("parent.id", employee.getParent_2().getId()));
        return CollectionUtils.transform(criteria.list(),
                new CommonUtils.UUIDConverter(Employee.class.getSimpleName().toLowerCase()));
    }

    @Override
    public Collection<String> getTeamEmployee(Employee employee) {
        HCriteria criteria = HHelper.create();
        HCriteria e1 = criteria.addSource(Employee.class.getName());
        HCriteria e2 = criteria.addSource(Employee.class.getName());
        HCriteria team1 = e1.addInnerJoin("teams");
        HCriteria team2 = e2.addInnerJoin("teams");
        // This is a self-join with e2 fixed to the argument, and it yields one row per pair of
        // memberships in the same team. Nothing removes duplicates, so a colleague who shares two
        // teams is returned twice, and the argument itself is included.
        criteria.add(HRestrictions.eqProperty(team1.getProperty("id"), team2.getProperty("id")));
        criteria.add(HRestrictions.eq(e2.getProperty("id"), employee.getUUID()));
        criteria.addColumn(e1.getProperty("id").toString());
        CommonUtils.UUIDConverter transformer = new CommonUtils.UUIDConverter("employee");
        return CollectionUtils.transform(criteria.createQuery(getSession()).list(), transformer);
    }

    @Override
    public boolean isUserTeamLeader(Employee user, Employee head) {
        Criteria criteria = getSession().createCriteria(Employee.class);
        org.hibernate.Criteria teamCriteria = criteria.createCriteria("teams", "t");
        criteria.add(Restrictions.eq("id", user.getId()));
        // Searches the user's teams for one led by head. A single row settles the answer, so
        // results are capped at 1 and any row means true.
        teamCriteria.add(Restrictions.eq("leader.id", head.getId()));
        criteria.setProjection(Projections.id());
        criteria.setMaxResults(1);
        return !criteria.list().isEmpty();
    }
    /**
     * Возвращает критерий поиска работника по адресу электронной почты
     *
     * @param email адрес электронной почты
     * @param removed выборка удаленных или неудаленных работников
     */
    private HCriteria emailCriteria(String email, boolean removed)
    {
        HCriteria criteria = createCriteria();
        // The cast gives access to setIgnoreCase, which makes the email match insensitive to
        // letter case.
        SimpleCriterion cr = (SimpleCriterion)HRestrictions.eq(criteria.getProperty("email"), (Object)email);
        cr.setIgnoreCase(true);
        criteria.add(cr);
        criteria.add(HRestrictions.eq(criteria.getProperty("removed"), Boolean.valueOf(removed)));
        return criteria;
    }
}
