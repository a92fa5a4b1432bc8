/*
 * Returns all advanced import connections to an administrator after the admin check. The list
 * comes from the single stored container. When nothing has been stored yet, the shared lookup
 * supplies a new empty container as the default, so the returned list is empty.
 */
package ru.weldalix.advimport.server.dispatch;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.dispatch.GetConnectionListAction;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Обработчик {@link GetConnectionListAction}: все подключения расширенного импорта
 */
@Component
public class GetConnectionListActionHandler
        extends TransactionalReadActionHandler<GetConnectionListAction, SimpleResult<List<AdvImportConnection>>>
{
    @Inject
    private HandlerUtils handlerUtils;

    @Override
    public SimpleResult<List<AdvImportConnection>> executeInTransaction(GetConnectionListAction action,
            ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        // The list is returned in the order it is kept in the stored container.
        return new SimpleResult<>(handlerUtils.getConnections().getConnections());
    }
}
