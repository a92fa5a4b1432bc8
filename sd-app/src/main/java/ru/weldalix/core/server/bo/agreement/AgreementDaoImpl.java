/*
 * Reads an agreement's recipients and linked services through the Hibernate session inherited from
 * DefaultDao. Recipients come from three queries: employees named on the agreement directly,
 * employees whose parent OU lists it, and members of teams that list it. Their results are merged
 * into one set of ids and then mapped to employee UUIDs. Services are found by joining SlmService
 * to its agreements collection. The class is a prototype-scoped Spring bean, so each injection
 * point receives a new instance.
 */
package ru.weldalix.core.server.bo.agreement;

import com.google.common.base.Function;

import java.util.Collection;
import java.util.HashSet;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.bo.DefaultDao;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.utils.CommonUtils;

@Component
@Scope("prototype")
public class AgreementDaoImpl extends DefaultDao<Agreement> implements AgreementDao
{
    public AgreementDaoImpl()
    {
        super("agreement");
    }

    @Override
    public Collection<String> getRecipients(Agreement agreement)
    {
        @SuppressWarnings("unchecked")
        Collection<String> recipients = new HashSet<String>();

        //Получим сотрудников указанных в соглашении явно (не через OU и Teams)
        recipients.addAll(getEmployeeRecipients(agreement));
        //Получим сотрудников, назначенных в составе OU
        recipients.addAll(getOURecipients(agreement));
        //Получим сотрудников, назначенных в составе Team
        recipients.addAll(getTeamRecipients(agreement));

        //конвертируем из id в uuid
        return CollectionUtils.transform(recipients, (Function)new CommonUtils.UUIDConverter("employee"));
    }

    @Override
    public Collection<SlmService> getServices(Agreement agreement)
    {
        Criteria crit = getSession().createCriteria(SlmService.class);
        // The sub-criteria joins each service to its agreements collection, so the id restriction
        // added next applies to the joined agreement and not to the service itself.
        Criteria agrCrit = crit.createCriteria("agreements", "agr");
        agrCrit.add(Restrictions.eq("id", agreement.getId()));
        return crit.list();
    }

    /**
     * Получает сотрудников получателей, указанных в соглашении явно
     */
    private Collection<String> getEmployeeRecipients(Agreement agreement)
    {
        Criteria crit = getSession().createCriteria(Employee.class);
        Criteria agrCrit = crit.createCriteria("recipientAgreements", "emp_agr");
        agrCrit.add(Restrictions.eq("id", agreement.getId()));
        // Projecting the id makes list() return employee ids rather than entities, the same form
        // the OU and team queries return.
        crit.setProjection(Projections.id());
        return crit.list();
    }

    /**
     * Получает сотрудников, назначенных в составе OU, указанных в соглашении
     */
    private Collection<String> getOURecipients(Agreement agreement)
    {
        HCriteria mainCrit = HHelper.create();

        // OU and Employee are added as two separate sources, so the query starts as a product of
        // both, which the eqProperty restriction below narrows to employees whose parent is a
        // recipient OU.
        HCriteria ouCrit = mainCrit.addSource(OU.class.getName());
        HCriteria ouAgrCrit = ouCrit.addInnerJoin("recipientAgreements");
        mainCrit.add(HRestrictions.eq(ouAgrCrit.getProperty("id"), agreement.getUUID()));

        HCriteria empCrit = mainCrit.addSource(Employee.class.getName());
        HCriteria empOuCrit = empCrit.addInnerJoin("parent");
        mainCrit.add(HRestrictions.eqProperty(ouCrit.getProperty("id"), empOuCrit.getProperty("id")));

        mainCrit.addColumn(empCrit.getProperty("id").toString());

        return (Collection<String>)empCrit.createQuery(getSession()).list();
    }

    /**
     * Получает сотрудников, назначенных в составе команды, указанной в соглашении
     */
    private Collection<String> getTeamRecipients(Agreement agreement)
    {
        HCriteria mainCrit = HHelper.create();

        HCriteria teamCrit = mainCrit.addSource(Team.class.getName());
        HCriteria teamAgrCrit = teamCrit.addInnerJoin("recipientAgreements");
        mainCrit.add(HRestrictions.eq(teamAgrCrit.getProperty("id"), agreement.getUUID()));

        HCriteria empCrit = mainCrit.addSource(Employee.class.getName());
        // An employee who belongs to several recipient teams can be returned more than once by
        // this join; the set in getRecipients removes the repeats.
        HCriteria empTeamCrit = empCrit.addInnerJoin("teams");
        mainCrit.add(HRestrictions.eqProperty(teamCrit.getProperty("id"), empTeamCrit.getProperty("id")));

        mainCrit.addColumn(empCrit.getProperty("id").toString());

        return (Collection<String>)empCrit.createQuery(getSession()).list();
    }
}
