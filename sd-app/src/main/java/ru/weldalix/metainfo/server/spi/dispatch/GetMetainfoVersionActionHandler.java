/*
 * Returns the current metainfo version from MetainfoService, wrapped in a SimpleResult, within a
 * transaction.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoVersionAction;

@Component
public class GetMetainfoVersionActionHandler
        extends TransactionalActionHandler<GetMetainfoVersionAction, SimpleResult<Long>>
{
    @Inject
    MetainfoService metainfoService;

    @Override
    public SimpleResult<Long> executeInTransaction(GetMetainfoVersionAction action, ExecutionContext context) throws DispatchException
    {
        // The action's contents are not read; the result is whatever Long the service reports.
        return new SimpleResult<>(metainfoService.getMetainfoVersion());
    }
}
