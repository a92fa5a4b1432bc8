/*
 * Returns one advanced import connection by its code to an administrator. The admin check runs
 * first. The shared lookup then searches the stored connection list; if no connection has that
 * code, it throws an FxException with a localized message instead of returning null.
 */
package ru.weldalix.advimport.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.dispatch.GetConnectionAction;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Обработчик {@link GetConnectionAction}: подключение расширенного импорта по коду
 */
@Component
public class GetConnectionActionHandler
        extends TransactionalReadActionHandler<GetConnectionAction, SimpleResult<AdvImportConnection>>
{
    @Inject
    private HandlerUtils handlerUtils;

    @Override
    public SimpleResult<AdvImportConnection> executeInTransaction(GetConnectionAction action,
            ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        // The found connection is wrapped in a SimpleResult because the dispatch response has to
        // be a result type.
        return new SimpleResult<>(handlerUtils.getConnection(action.getConnectionCode()));
    }
}
