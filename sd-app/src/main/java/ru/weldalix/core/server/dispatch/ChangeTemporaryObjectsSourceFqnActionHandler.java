/*
 * Gives every file linked to a given source UUID a new source class identifier, inside a
 * transaction, and returns an empty result.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.shared.dispatch.ChangeTemporaryObjectsSourceFqnAction;
import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Обработчик действия изменения источника у временных файлов
 *
 */
@Component
public class ChangeTemporaryObjectsSourceFqnActionHandler extends
        TransactionalActionHandler< ChangeTemporaryObjectsSourceFqnAction,EmptyResult>
{
    @Inject
    FileDao fileDao;

    /**
     * Устанавливает новый sourceFqn всем файлам, привязанным к указанному источнику.
     */
    @Override
    public EmptyResult executeInTransaction(ChangeTemporaryObjectsSourceFqnAction action, ExecutionContext context)
            throws DispatchException
    {
        // Every file that FileDao returns for the source UUID is updated. If there are none,
        // nothing changes and the empty result is still returned.
        for(File file: fileDao.get(action.getSourceUUID()))
        {
            file.setSourceFqn(action.getSourceFqn());
        }
        return new EmptyResult();
    }
}
