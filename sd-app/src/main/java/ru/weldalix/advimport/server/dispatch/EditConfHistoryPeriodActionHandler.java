/*
 * Changes how many days of history an import configuration keeps. It loads the stored container by
 * UUID, sets the new day count, saves the container back and returns the updated configuration.
 * Unlike the title and text edit, this path runs no XML validation.
 */
package ru.weldalix.advimport.server.dispatch;

import static ru.weldalix.advimport.server.Constants.METASTORAGE_TYPE;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.EditConfHistoryPeriodAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationResponse;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;

/**
 * Обработчик {@link EditConfHistoryPeriodAction}: меняет срок хранения истории конфигурации импорта
 */
@Component
public class EditConfHistoryPeriodActionHandler
        extends TransactionalActionHandler<EditConfHistoryPeriodAction, GetConfigurationResponse>
{
    @Inject
    private MetaStorageService metaStorage;

    @Override
    public GetConfigurationResponse executeInTransaction(EditConfHistoryPeriodAction action, ExecutionContext context)
            throws DispatchException
    {
        ImportConfigContainer cnt = metaStorage.get(METASTORAGE_TYPE, action.getUUID());
        cnt.setDaysPeriod(action.getDaysPeriod());
        // Saves under the container's own UUID, which is the key it was just read by, so the
        // existing entry is overwritten.
        metaStorage.save(cnt, METASTORAGE_TYPE, cnt.getUUID());
        return new GetConfigurationResponse(cnt);
    }
}
