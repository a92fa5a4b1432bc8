/*
 * Hibernate Criteria queries for service time schedules. They cover exclusion lookup, owners of an
 * active copy, agreements that reference a schedule for service or support hours, and whether any
 * service call uses a schedule. Each method builds a DetachedCriteria, binds it to the session
 * from the inherited DAO and runs it at once. As a prototype bean, each injection point receives a
 * new instance.
 */
package ru.weldalix.core.server.catalog.servicetime;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.catalog.CatalogItemDaoImpl;

@Component
@Scope("prototype")
public class ServiceTimeCatalogItemDaoImpl extends CatalogItemDaoImpl<ServiceTimeCatalogItem>
        implements ServiceTimeCatalogItemDao
{
    public ServiceTimeCatalogItemDaoImpl()
    {
        // Passes the catalog code "servicetime" to the generic catalog DAO.
        super("servicetime");
    }

    @Override
    public boolean existsExclusion(String serviceTimeId, Date exclusionDate)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(ServiceTimeExclusion.class);
        // Filters through the id of the related schedule, so callers pass an id string rather than
        // the entity.
        criteria.add(Restrictions.eq("serviceTime.id", serviceTimeId));
        criteria.add(Restrictions.eq("exclusionDate", exclusionDate));
        Criteria executableCriteria = criteria.getExecutableCriteria(getSession());
        // Loads every matching row only to test for emptiness.
        List list = executableCriteria.list();
        return !list.isEmpty();
    }

    @Override
    public List<ServiceTimeCatalogItem> getActiveCopyOwners(ServiceTimeCatalogItem activeCopy)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(ServiceTimeCatalogItem.class);
        // Compares by entity and returns the schedules whose activeCopy is the given item.
        criteria.add(Restrictions.eq("activeCopy", activeCopy));
        Criteria executableCriteria = criteria.getExecutableCriteria(getSession());
        return executableCriteria.list();
    }

    @Override
    public List<Agreement> getServiceHoursAgreements(String serviceTimeId)
    {
        return getAgreements("serviceHours", serviceTimeId);
    }

    @Override
    public List<Agreement> getSupportHoursAgreements(String serviceTimeId)
    {
        return getAgreements("supportHours", serviceTimeId);
    }

    @Override
    public boolean hasServiceCalls(ServiceTimeCatalogItem servicetime)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(ServiceCall.class);
        criteria.add(Restrictions.eq("serviceTime", servicetime));
        // Selecting only ids and capping the result at one row keeps this existence test cheap;
        // the list size is then 0 or 1.
        criteria.setProjection(Projections.id());
        Criteria executableCriteria = criteria.getExecutableCriteria(getSession());
        executableCriteria.setMaxResults(1);
        List list = executableCriteria.list();
        return 1 == list.size();
    }

    private List<Agreement> getAgreements(String agreement2ServiceTimeProperty, String serviceTimeId)
    {
        DetachedCriteria criteria = DetachedCriteria.forClass(Agreement.class);
        // The property name selects the association being tested, for example "serviceHours"
        // yields serviceHours.id = serviceTimeId.
        criteria.add(Restrictions.eq(agreement2ServiceTimeProperty + ".id", serviceTimeId));
        Criteria executableCriteria = criteria.getExecutableCriteria(getSession());
        return executableCriteria.list();
    }
}
