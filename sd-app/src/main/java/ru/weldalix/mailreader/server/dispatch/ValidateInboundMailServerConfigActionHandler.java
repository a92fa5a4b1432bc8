/*
 * Checks whether a connection can be made with the inbound mail server configuration whose code
 * the action carries. The check is delegated to the connection validation service, and its answer
 * is wrapped in the response object. The handler itself reads and writes nothing.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mail.ConnectionValidationService;
import ru.weldalix.mailreader.shared.dispatch.ValidateInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.ValidateInboundMailServerConfigResponce;

/**
 * Обработчик, выполняющий проверку данных для подключения к сервису входящей почты
 */
@Component
public class ValidateInboundMailServerConfigActionHandler extends
        TransactionalActionHandler<ValidateInboundMailServerConfigAction, ValidateInboundMailServerConfigResponce>
{
    /**
     * The outgoing-server handler injects the same service type but calls its other validation
     * method.
     */
    @Inject
    private ConnectionValidationService service;

    /** 
     * {@inheritDoc}
     */
    @Override
    public ValidateInboundMailServerConfigResponce executeInTransaction(ValidateInboundMailServerConfigAction action,
            ExecutionContext context)
            throws DispatchException
    {
        // The service result goes into the response unchanged; the only value taken from the
        // action is the config code.
        return new ValidateInboundMailServerConfigResponce(
                service.validateInboundMailServerConfig(action.getCode()));
    }

}
