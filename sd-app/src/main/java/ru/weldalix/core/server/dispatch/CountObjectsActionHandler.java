/*
 * Counts the objects matching the request's criteria through the DAO chosen by the criteria's
 * class, and returns the number wrapped in a SimpleResult.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.CountObjectsAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

@Component
public class CountObjectsActionHandler extends
        TransactionalActionHandler<CountObjectsAction, SimpleResult<Integer>>
{
    @Inject
    DaoFactory daoFactory;

    @Override
    public SimpleResult<Integer> executeInTransaction(CountObjectsAction action, ExecutionContext context)
            throws DispatchException
    {
        DtoCriteria criteria = action.getDtoCriteria();
        // The DAO is picked by the class FQN carried inside the criteria, so one handler serves
        // counts for whichever class the criteria names.
        IDao<?> dao = daoFactory.get(criteria.getClassFqn());
        return new SimpleResult<>(dao.count(criteria));
    }

}
