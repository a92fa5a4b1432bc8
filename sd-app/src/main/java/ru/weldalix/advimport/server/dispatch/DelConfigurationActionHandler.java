/*
 * Deletes one import configuration inside a transaction by removing its metastorage entry, keyed
 * by the configuration type and the UUID from the action. The shared empty result tells the caller
 * only that the call finished.
 */
package ru.weldalix.advimport.server.dispatch;

import static ru.weldalix.advimport.server.Constants.METASTORAGE_TYPE;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.dispatch.DelConfigurationAction;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Обработчик {@link DelConfigurationAction}: удаляет конфигурацию импорта
 */
@Component
public class DelConfigurationActionHandler extends TransactionalActionHandler<DelConfigurationAction, EmptyResult>
{
    @Inject
    private MetaStorageService metaStorage;

    @Override
    public EmptyResult executeInTransaction(DelConfigurationAction action, ExecutionContext context)
            throws DispatchException
    {
        // The key pair, configuration type and UUID, is the same one the add and edit handlers
        // save under, so this removes exactly what they stored.
        metaStorage.remove(METASTORAGE_TYPE, action.getUuid());
        return EmptyResult.instance;
    }
}
