/*
 * Answers a list request by handing the action straight to ObjectListRetriever inside a read
 * transaction; all query work happens in the retriever.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;

/**
 * Обработчик для выполнения {@link GetDtObjectListAction}
 * 
 */
@Component
public class GetDtObjectListActionHandler
    extends TransactionalReadActionHandler<GetDtObjectListAction, GetDtObjectListResponse>
{
    @Inject
    ObjectListRetriever retriever;

    @Override
    public GetDtObjectListResponse executeInTransaction(GetDtObjectListAction action, ExecutionContext context)
            throws DispatchException
    {
        // The second argument is left null, and the retriever's response is returned without
        // changes.
        return retriever.execute(action, null);
    }
}
