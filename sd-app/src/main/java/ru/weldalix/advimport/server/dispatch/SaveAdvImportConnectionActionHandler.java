/*
 * Creates or updates an advanced import connection in the single stored list, matching by code.
 * The whole container is read and the position of any connection with the same code is found. A
 * new connection whose code is already taken is rejected; otherwise the match is replaced in place
 * or the connection is added at the end. The container is then written back, and the saved entry
 * is read again and returned.
 */
package ru.weldalix.advimport.server.dispatch;

import static ru.weldalix.advimport.server.Constants.ADVIMPORT_CONN_METASTORAGE_TYPE;
import static ru.weldalix.advimport.server.Constants.SINGLE_KEY;

import com.google.common.collect.Iterables;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.AdvImportConnectionsContainer;
import ru.weldalix.advimport.shared.dispatch.SaveAdvImportConnectionAction;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.PredicateUtils;

/**
 * Обработчик {@link SaveAdvImportConnectionAction}: добавляет новое подключение с его кодом или
 * заменяет подключение с тем же кодом
 */
@Component
public class SaveAdvImportConnectionActionHandler
        extends TransactionalActionHandler<SaveAdvImportConnectionAction, SimpleResult<AdvImportConnection>>
{
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private MessageFacade messages;
    @Inject
    private HandlerUtils handlerUtils;

    @Override
    public SimpleResult<AdvImportConnection> executeInTransaction(SaveAdvImportConnectionAction action,
            ExecutionContext context) throws DispatchException
    {
        AdvImportConnection connection = action.getConnection();
        String code = connection.getCode();
        AdvImportConnectionsContainer container = handlerUtils.getConnections();
        List<AdvImportConnection> connections = container.getConnections();
        // This is -1 when no stored connection has this code, otherwise the position of the first
        // match.
        int index = Iterables.indexOf(connections, PredicateUtils.codeEquals(code));
        // For example, a new connection whose code already sits at index 2 is rejected. An update
        // whose code matches nothing falls through to the add branch, so editing a code that is
        // not yet stored creates it.
        if (action.isNew() && index >= 0)
        {
            throw new FxException(messages.getMessage("advimport.SaveAdvImportConnectionActionHandler.codeExists",
                    code), true);
        }
        if (index >= 0)
        {
            // Replacing keeps the list position: a connection found at index 2 stays at index 2.
            connections.set(index, connection);
        }
        else
        {
            connections.add(connection);
        }
        metaStorage.save(container, ADVIMPORT_CONN_METASTORAGE_TYPE, SINGLE_KEY);
        // при сохранении пароль шифруется в самом объекте, поэтому возвращаем прочитанное заново
        return new SimpleResult<>(handlerUtils.getConnection(code));
    }
}
