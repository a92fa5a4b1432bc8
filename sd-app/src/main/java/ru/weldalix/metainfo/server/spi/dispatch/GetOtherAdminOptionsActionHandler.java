/*
 * Reads two admin flags from the settings that HandlerUtils provides and returns them together in
 * one response, in a read-only transaction.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.dispatch2.GetOtherAdminOptionsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetOtherAdminOptionsResponse;

/**
 * Получаем дополнительные настройки разнородной тематики.
 */
@Component
public class GetOtherAdminOptionsActionHandler
        extends TransactionalReadActionHandler<GetOtherAdminOptionsAction, GetOtherAdminOptionsResponse>
{
    @Inject
    private HandlerUtils handlerUtils;

    @Override
    public GetOtherAdminOptionsResponse executeInTransaction(GetOtherAdminOptionsAction action, ExecutionContext context) throws DispatchException
    {
        // getSettings is called separately for each flag, so each value is read on its own call.
        boolean isListRightsEnabled = handlerUtils.getSettings().isListRightsEnabled();
        boolean isCompleteSetOfLicensesNotRequired = handlerUtils.getSettings().isCompleteSetOfLicensesNotRequired();
        // Both arguments are booleans, so the compiler cannot catch a swap; the order must be the
        // list-rights flag first, then the licenses flag.
        return new GetOtherAdminOptionsResponse(isListRightsEnabled, isCompleteSetOfLicensesNotRequired);
    }
}
