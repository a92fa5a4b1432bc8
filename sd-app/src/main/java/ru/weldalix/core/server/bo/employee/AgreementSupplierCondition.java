/*
 * Condition that holds when the employee is the supplier employee of at least one agreement that
 * is not removed. It queries the agreement DAO with a one-row limit, filtering the
 * "supplierEmpoyee" attribute (spelled as it stands) by the employee and "removed" by false. A
 * non-empty result means true. It supplies no object filter.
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

public class AgreementSupplierCondition implements ICondition<Employee>
{

	@Inject
	DaoFactory daoFactory;

	@Override
	public boolean check(Employee object, IHasObjectBOContext<IUUIDIdentifiable> ctx, IProperties params)
	{
		IDao<Agreement> dao = daoFactory.get(Constants.Agreement.FQN);
		DtoCriteria criteria = new DtoCriteria(Constants.Agreement.FQN);
		// Only existence matters, so the query fetches at most one row starting from the first.
		criteria.setFirstResult(0);
		criteria.setMaxResults(1);
		criteria.addFilters(Filters.eq("supplierEmpoyee", object));
		criteria.addFilters(Filters.eq("removed", false));
		return !dao.list(criteria).isEmpty();
	}

	@Override
	public IObjectFilter getFilter(IHasObjectBOContext<IUUIDIdentifiable> ctx, IProperties params)
	{
		// No filter is provided; callers get null instead of an object filter.
		return null;
	}
}
