/*
 * Creates a new import configuration inside a transaction. An empty container gets a freshly
 * generated UUID. The shared save routine then validates the XML, sets the title, text and GUI
 * parameters, stores the container and returns it in the response. If validation fails it throws
 * before the store call, so nothing is saved.
 */
package ru.weldalix.advimport.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.AddConfigurationAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationResponse;
import ru.weldalix.commons.shared.utils.UUIDGetter;

/**
 * Обработчик {@link AddConfigurationAction}: добавляет конфигурацию импорта с новым UUID
 */
@Component
public class AddConfigurationActionHandler
        extends TransactionalActionHandler<AddConfigurationAction, GetConfigurationResponse>
{
    @Inject
    private HandlerUtils handlerUtils;

    @Override
    public GetConfigurationResponse executeInTransaction(AddConfigurationAction action, ExecutionContext context)
            throws DispatchException
    {
        ImportConfigContainer cnt = new ImportConfigContainer();
        // The UUID has to be set before saving, because saveConfiguration stores the container
        // under cnt.getUUID().
        cnt.setUUID(UUIDGetter.get());
        return handlerUtils.saveConfiguration(cnt, action.getTitle(), action.getConfig());
    }
}
