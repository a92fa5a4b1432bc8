/*
 * Returns the application settings, fetched through HandlerUtils inside a read transaction and
 * wrapped in a SimpleResult.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.shared.dispatch2.GetSettingsAction;

/**
 * @see ru.weldalix.metainfo.shared.dispatch2.GetSettingsAction
 */
@Component
public class GetSettingsActionHandler
        extends
        TransactionalReadActionHandler<GetSettingsAction, SimpleResult<Settings>>
{
    @Inject
    private HandlerUtils handlerUtils;

    @Override
    public SimpleResult<Settings> executeInTransaction(GetSettingsAction action, ExecutionContext context)
            throws DispatchException
    {
        // All loading is left to HandlerUtils.getSettings, and its value is wrapped without any
        // change.
        return new SimpleResult<>(handlerUtils.getSettings());
    }
}
