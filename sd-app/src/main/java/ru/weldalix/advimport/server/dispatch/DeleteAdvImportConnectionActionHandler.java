/*
 * Removes a connection from the single stored list of connections. The whole container is read,
 * every entry whose code equals the action's code is dropped, and the container is written back
 * under the fixed single key. Connections are not stored one per entry, so a delete is a read,
 * modify and write of the whole list within one transaction.
 */
package ru.weldalix.advimport.server.dispatch;

import static ru.weldalix.advimport.server.Constants.ADVIMPORT_CONN_METASTORAGE_TYPE;
import static ru.weldalix.advimport.server.Constants.SINGLE_KEY;

import com.google.common.collect.Iterables;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.connect.AdvImportConnectionsContainer;
import ru.weldalix.advimport.shared.dispatch.DeleteAdvImportConnectionAction;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.utils.PredicateUtils;

/**
 * Обработчик {@link DeleteAdvImportConnectionAction}: удаляет подключение расширенного импорта
 */
@Component
public class DeleteAdvImportConnectionActionHandler
        extends TransactionalActionHandler<DeleteAdvImportConnectionAction, EmptyResult>
{
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private HandlerUtils handlerUtils;

    @Override
    public EmptyResult executeInTransaction(DeleteAdvImportConnectionAction action, ExecutionContext context)
            throws DispatchException
    {
        AdvImportConnectionsContainer container = handlerUtils.getConnections();
        // Removes every match, not only the first; if no code matches, the list is left as it was
        // and is still written back.
        Iterables.removeIf(container.getConnections(), PredicateUtils.codeEquals(action.getConnectionCode()));
        // This save is needed because removeIf changed only the in-memory list taken from the
        // container.
        metaStorage.save(container, ADVIMPORT_CONN_METASTORAGE_TYPE, SINGLE_KEY);
        return EmptyResult.instance;
    }
}
