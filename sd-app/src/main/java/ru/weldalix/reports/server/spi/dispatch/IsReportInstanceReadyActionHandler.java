/*
 * Reports whether a report instance has finished building. It looks up the instance row by the id
 * derived from the context's report UUID. The answer is true when the row has either a data id or
 * a non-empty error message code.
 */
package ru.weldalix.reports.server.spi.dispatch;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.reports.shared.dispatch.IsReportInstanceReadyAction;

/**
 * Хэндлер действия {@link IsReportInstanceReadyAction}.
 */
@Component
public class IsReportInstanceReadyActionHandler
        extends TransactionalActionHandler<IsReportInstanceReadyAction, SimpleResult<Boolean>>
{
	/**
	 * Fetches only the data reference id and the error code of one instance, as a two-element row.
	 */
	private static final String IS_REPORT_READY_HQL = " select data.id, errorMessageCode from reportInstance where id = :id";
	@Inject
	@Named("sessionFactory")
	private SessionFactory sf;

	@Override
	public SimpleResult<Boolean> executeInTransaction(IsReportInstanceReadyAction action, ExecutionContext context)
	        throws DispatchException
	{
		List<Object[]> list = executeQuery(action);

		boolean result = false;

		// With no matching row the result stays false. Any row count other than exactly one also
		// gives false.
		if (list.size() == 1)
		{
			Long dataId = (Long)list.get(0)[0];
			String errorMessageCode = (String)list.get(0)[1];

			// A finished build with an error counts as ready, just like one with data, so the
			// client stops waiting in both cases.
			result = (dataId != null) || (!StringUtilities.isEmpty(errorMessageCode));
		}

		return new SimpleResult<>(result);
	}

	@SuppressWarnings("unchecked")
	private List<Object[]> executeQuery(IsReportInstanceReadyAction action)
	{
		Query q = sf.getCurrentSession().createQuery(IS_REPORT_READY_HQL);
		// The report UUID is converted to the numeric id that the HQL compares against.
		q.setParameter("id", UuidHelper.toId(action.getContext().getReportUUID()));
		// Marks the query results as cacheable in Hibernate's query cache.
		q.setCacheable(true);
		return q.list();
	}
}
