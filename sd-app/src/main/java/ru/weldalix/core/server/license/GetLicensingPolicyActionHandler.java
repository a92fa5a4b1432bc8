/*
 * Answers the client's licensing-policy request by wrapping whatever policy the licensing service
 * currently returns. It runs without a transaction and ignores the action's contents.
 */
package ru.weldalix.core.server.license;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.licensing.GetLicensingPolicyAction;
import ru.weldalix.core.shared.licensing.GetLicensingPolicyResult;

/**
 * Обработчик запроса {@link GetLicensingPolicyAction}
 */
@Component
public class GetLicensingPolicyActionHandler
        extends AbstractActionHandler<GetLicensingPolicyAction, GetLicensingPolicyResult>
{
    @Inject
    LicensingService licensingService;

    @Override
    public GetLicensingPolicyResult execute(GetLicensingPolicyAction action, ExecutionContext context)
            throws DispatchException
    {
        // Nothing is cached here; each request asks the service again.
        return new GetLicensingPolicyResult(licensingService.getPolicy());
    }
}
