/*
 * Counts the objects that match the client's list criteria and returns that count together with
 * the configured export limit, the default list size and the current employee's email.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.advlist.AdvlistExportParameters;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.AdvlistExportInfoResponse;
import ru.weldalix.core.shared.dispatch.GetAdvlistExportInfoAction;

/**
 * Геттер {@link AdvlistExportInfoResponse} через {@link GetAdvlistExportInfoAction}
 */
@Component
public class GetAdvlistExportInfoActionHandler
        extends TransactionalActionHandler<GetAdvlistExportInfoAction, AdvlistExportInfoResponse>
{
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private AdvlistExportParameters advParameters;
    @Inject
    private EmployeeDataUtils employeeDataUtils;

    @Override
    public AdvlistExportInfoResponse executeInTransaction(GetAdvlistExportInfoAction action, ExecutionContext context)
            throws DispatchException
    {
        DtoCriteria criteria = action.getDtoCriteria();
        // The DAO is chosen by the class FQN in the criteria, so the count covers only that
        // class's objects.
        IDao<?> dao = daoFactory.get(criteria.getClassFqn());
        int objCount = dao.count(criteria);

        // Argument order is limit size, object count, default size, email; the client compares the
        // count with the limits.
        return new AdvlistExportInfoResponse(advParameters.getAdvlistSize(), objCount, advParameters.getDefaultAdvlistSize(),
                employeeDataUtils.getEmployeeEmail());
    }
}
