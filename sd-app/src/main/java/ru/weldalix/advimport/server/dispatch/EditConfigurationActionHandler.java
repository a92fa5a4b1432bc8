/*
 * Updates the title and XML text of an existing import configuration. It loads the configuration
 * by UUID from metastorage and passes it to the shared save routine. That routine validates the
 * XML first, then sets the title, text and GUI parameters and overwrites the stored entry. A
 * validation error is thrown before the store call.
 */
package ru.weldalix.advimport.server.dispatch;

import static ru.weldalix.advimport.server.Constants.METASTORAGE_TYPE;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.EditConfigurationAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationResponse;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;

/**
 * Обработчик {@link EditConfigurationAction}: меняет название и текст конфигурации импорта
 */
@Component
public class EditConfigurationActionHandler
        extends TransactionalActionHandler<EditConfigurationAction, GetConfigurationResponse>
{
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private HandlerUtils handlerUtils;

    @Override
    public GetConfigurationResponse executeInTransaction(EditConfigurationAction action, ExecutionContext context)
            throws DispatchException
    {
        ImportConfigContainer cnt = metaStorage.get(METASTORAGE_TYPE, action.getUuid());
        // The container keeps its existing UUID, so the save replaces the stored entry instead of
        // adding a new one.
        return handlerUtils.saveConfiguration(cnt, action.getTitle(), action.getConfig());
    }
}
