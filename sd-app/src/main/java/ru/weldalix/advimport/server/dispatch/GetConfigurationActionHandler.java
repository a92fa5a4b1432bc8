/*
 * Returns one import configuration to an administrator inside a read-only transaction. The admin
 * check runs first. The object is then fetched through the prefix object loader by the UUID from
 * the action, not read straight from metastorage.
 */
package ru.weldalix.advimport.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.dispatch.GetConfigurationAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationResponse;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;

/**
 * Обработчик {@link GetConfigurationAction}: конфигурация импорта по UUID с префиксом "advimport$"
 */
@Component
public class GetConfigurationActionHandler
        extends TransactionalReadActionHandler<GetConfigurationAction, GetConfigurationResponse>
{
    @Inject
    private IPrefixObjectLoaderService loader;

    @Override
    public GetConfigurationResponse executeInTransaction(GetConfigurationAction action, ExecutionContext context)
            throws DispatchException
    {
        // Runs before the load, so any failure raised by the check stops the request before any
        // data is read.
        AdminChecker.check();
        return new GetConfigurationResponse(loader.get(action.getUUID()));
    }
}
