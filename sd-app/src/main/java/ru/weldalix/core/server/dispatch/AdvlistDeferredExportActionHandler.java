/*
 * Queues a deferred export of an advlist for an email address and answers true right away. Before
 * queuing, it caps the result count of the action's criteria from the configured list sizes, and
 * the export itself is left to AdvlistExportService.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.advlist.AdvlistExportParameters;
import ru.weldalix.core.server.advlist.export.DeferredExport.AdvlistExportService;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.AdvlistDeferredExportAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Хендлер для отложенного экспорта адвлиста. Конкретная работа по экспорту выполняется сервисом.
 *
 */
@Component
public class AdvlistDeferredExportActionHandler
        extends TransactionalActionHandler<AdvlistDeferredExportAction, SimpleResult<Boolean>>
{
    @Inject
    private AdvlistExportService service;
    @Inject
    AdvlistExportParameters parameters;

    @Override
    public SimpleResult<Boolean> executeInTransaction(AdvlistDeferredExportAction action, ExecutionContext context)
            throws DispatchException
    {
        DtoCriteria crit = action.getDtoCriteria();
        // The larger of the two configured sizes wins. For example, a list size of 500 and a
        // default of 1000 give maxResults 1000.
        crit.setMaxResults(Math.max(parameters.getAdvlistSize(), parameters.getDefaultAdvlistSize()));
        // Only queues the export; the true result means the request was accepted, not that the
        // export has finished.
        service.addDeferredExport(action.getEmail(), action.getDtoCriteria(), action.getProperties());
        return new SimpleResult<>(true);
    }
}
