/*
 * Decides, through HCriteria queries fetching at most one row, whether an employee is a recipient
 * or a supplier of a service by way of the service's agreements. The recipient check tries three
 * routes in turn and stops at the first that finds a row: agreements naming the employee directly,
 * then the employee's parent OU, then any of the employee's teams. The supplier check is a single
 * query that accepts either a named supplier employee or, when none is set, membership in the
 * supplier team. Every query runs on the session returned by getSession() from DefaultDao, inside
 * the transaction the class annotation requires.
 */
package ru.weldalix.core.server.bo.service;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;

/**
 * Реализация {@link SlmServiceDao}.
 */
@Component
@Scope("prototype")
@Transactional(propagation = Propagation.REQUIRED)
public class SlmServiceDaoImpl extends DefaultDao<SlmService> implements SlmServiceDao
{

    public SlmServiceDaoImpl()
    {
        super("slmService");
    }

    @Override
    public boolean isServiceRecipient(Employee empl, SlmService srv)
    {
        // The direct and OU checks run first, so the team join query is built and executed only
        // when both of them find nothing.
        if (isEmplServiceRecipient(empl, srv)) return true;
        if (isEmplOUServiceRecipient(empl, srv)) return true;

        // Two sources form a cross product of services and employees, which the two id
        // restrictions below narrow to this service and this employee; the inner join then yields
        // one row per team of the employee.
        HCriteria referenceCriteria = HHelper.create();
        HCriteria qservices = referenceCriteria.addSource(SlmService.class.getName());
        HCriteria qEmpls = referenceCriteria.addSource(Employee.class.getName());
        HCriteria qTeam = qEmpls.addInnerJoin("teams");

        qEmpls.add(HRestrictions.eq(qEmpls.getProperty("id"), empl.getUUID()));
        qservices.add(HRestrictions.eq(qservices.getProperty("id"), srv.getUUID()));

        HCriteria qServicesAgreements = qservices.addInnerJoin("agreements");
        HCriteria qEmplTeamAgreements = qTeam.addInnerJoin("recipientAgreements");

        // A row remains only when some agreement of the service is also a recipient agreement of
        // one of the employee's teams. Example: the service has agreements A1 and A2, and the
        // employee is in team T whose recipient agreements are {A2}; one row remains, so the
        // result is true.
        HCriterion crit = HRestrictions.eqProperty(qServicesAgreements.getProperty("id"),
                qEmplTeamAgreements.getProperty("id"));

        referenceCriteria.add(crit);
        // Only existence matters, so one row is enough to decide.
        referenceCriteria.setMaxResults(1);

        List services = referenceCriteria.createQuery(getSession()).list();

        // Because the joins are inner, a service without agreements or an employee without teams
        // produces no rows, and the result is false.
        return !services.isEmpty();
    }

    /**
     * True when some agreement of the service names this employee as supplierEmpoyee, or names no
     * supplier employee and has as its supplierTeam one of the employee's teams.
     */
    @Override
    public boolean isServiceSupplier(Employee empl, SlmService srv)
    {
        HCriteria referenceCriteria = HHelper.create();
        HCriteria qservices = referenceCriteria.addSource(SlmService.class.getName());
        // The employee source is narrowed to this employee only inside the second branch below;
        // the first branch compares the supplier's id with the employee's UUID directly.
        HCriteria qEmpls = referenceCriteria.addSource(Employee.class.getName());

        qservices.add(HRestrictions.eq(qservices.getProperty("id"), srv.getUUID()));

        HCriteria agrs = qservices.addInnerJoin("agreements");
        HCriteria emplTeams = qEmpls.addInnerJoin("teams");

        // случай, когда задан конкретный исполнитель
        HCriterion crit1 =
                HRestrictions.and(HRestrictions.isNotNull(agrs.getProperty("supplierEmpoyee")),
                        HRestrictions.eq(
                                agrs.getProperty("supplierEmpoyee").getProperty("id"), empl.getUUID()));

        // случай, когда исполнитель не задан - подходят члены команды-исполнителя
        HCriterion crit2 =
                HRestrictions.and(HRestrictions.isNull(agrs.getProperty("supplierEmpoyee")),
                        HRestrictions.eq(qEmpls.getProperty("id"), empl.getUUID()),
                        HRestrictions.eqProperty(
                                agrs.getProperty("supplierTeam").getProperty("id"),
                                emplTeams.getProperty("id")));

        // Example: an agreement with no supplier employee and supplier team T gives true for any
        // member of T. An agreement whose supplier employee is someone else matches neither
        // branch, even for members of its supplier team.
        referenceCriteria.add(HRestrictions.or(crit1, crit2));
        referenceCriteria.setMaxResults(1);

        List services = referenceCriteria.createQuery(getSession()).list();

        return !services.isEmpty();
    }

    /**
     * Same shape as the direct check, but the recipient side is the employee's parent OU.
     * empl.getParent() must not be null, because its UUID is read directly.
     */
    private boolean isEmplOUServiceRecipient(Employee empl, SlmService srv)
    {
        HCriteria referenceCriteria = HHelper.create();
        HCriteria qservices = referenceCriteria.addSource(SlmService.class.getName());
        HCriteria qOUs = referenceCriteria.addSource(OU.class.getName());

        qOUs.add(HRestrictions.eq(qOUs.getProperty("id"), empl.getParent().getUUID()));
        qservices.add(HRestrictions.eq(qservices.getProperty("id"), srv.getUUID()));

        HCriteria qServicesAgreements = qservices.addInnerJoin("agreements");
        HCriteria qOUAgreements = qOUs.addInnerJoin("recipientAgreements");

        HCriterion crit = HRestrictions.eqProperty(qServicesAgreements.getProperty("id"),
                qOUAgreements.getProperty("id"));

        referenceCriteria.add(crit);
        referenceCriteria.setMaxResults(1);

        List services = referenceCriteria.createQuery(getSession()).list();

        return !services.isEmpty();
    }

    /**
     * True when some agreement of the service is among the employee's own recipient agreements,
     * matched by agreement id.
     */
    private boolean isEmplServiceRecipient(Employee empl, SlmService srv)
    {
        HCriteria referenceCriteria = HHelper.create();
        HCriteria qservices = referenceCriteria.addSource(SlmService.class.getName());
        HCriteria qEmpls = referenceCriteria.addSource(Employee.class.getName());

        qEmpls.add(HRestrictions.eq(qEmpls.getProperty("id"), empl.getUUID()));
        qservices.add(HRestrictions.eq(qservices.getProperty("id"), srv.getUUID()));

        HCriteria qServicesAgreements = qservices.addInnerJoin("agreements");
        HCriteria qEmplAgreements = qEmpls.addInnerJoin("recipientAgreements");

        HCriterion crit = HRestrictions.eqProperty(qServicesAgreements.getProperty("id"),
                qEmplAgreements.getProperty("id"));

        referenceCriteria.add(crit);
        referenceCriteria.setMaxResults(1);

        List services = referenceCriteria.createQuery(getSession()).list();

        return !services.isEmpty();
    }

}
