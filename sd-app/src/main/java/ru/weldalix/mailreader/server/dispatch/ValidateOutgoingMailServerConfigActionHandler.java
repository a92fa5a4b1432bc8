/*
 * Checks the outgoing mail server settings by delegating to the connection validation service and
 * wrapping its result in the response. Unlike the inbound check, the service method takes no
 * argument, so nothing is read from the action.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mail.ConnectionValidationService;
import ru.weldalix.mailreader.shared.dispatch.ValidateOutgoingMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.ValidateOutgoingMailServerConfigResponce;

/**
 * Обработчик, выполняющий проверку данных для подключения к сервису исходящей почты
 */
@Component
public class ValidateOutgoingMailServerConfigActionHandler extends
        TransactionalActionHandler<ValidateOutgoingMailServerConfigAction, ValidateOutgoingMailServerConfigResponce>
{

    /**
     * The inbound validation handler injects this same service type.
     */
    @Inject
    private ConnectionValidationService validationService;

    /** 
     * {@inheritDoc}
     */
    @Override
    public ValidateOutgoingMailServerConfigResponce executeInTransaction(ValidateOutgoingMailServerConfigAction action,
            ExecutionContext context)
            throws DispatchException
    {
        // The result of the service call goes into the response unchanged.
        return new ValidateOutgoingMailServerConfigResponce(validationService.validateOutgoingMailServerConfig());
    }

}
