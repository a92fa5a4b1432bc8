/*
 * Dependency condition that holds when the employee is the responsible employee of at least one
 * non-removed SLM service.
 */
package ru.weldalix.core.server.bo.employee;

import javax.inject.Inject;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.dependencies.ICondition;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;

public class ServiceResponsibleCondition implements ICondition<Employee>
{
    /**
     * Объект для загрузки объектов.
     */
    @Inject
    DaoFactory daoFactory;

    @Override
    public boolean check(Employee object, IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        IDao<Agreement> dao = daoFactory.get(Constants.SlmService.FQN);
        DtoCriteria criteria = new DtoCriteria(Constants.SlmService.FQN);
        // Asking for at most one row from position zero turns the query into an existence check.
        // No more than one service is ever loaded.
        criteria.setFirstResult(0);
        criteria.setMaxResults(1);
        // Only the responsible employee and removed flag are filtered; responsible teams are not
        // considered.
        criteria.addFilters(Filters.eq("responsibleEmployee", object));
        criteria.addFilters(Filters.eq("removed", false));
        // Any returned row means the employee still has a service responsibility.
        return !dao.list(criteria).isEmpty();
    }

    @Override
    public IObjectFilter getFilter(IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties)
    {
        return null;
    }
}
