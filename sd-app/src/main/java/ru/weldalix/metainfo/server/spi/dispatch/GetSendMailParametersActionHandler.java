/*
 * Returns the outgoing mail parameters read from MailSettings, inside a transaction and only after
 * an administrator check.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;
import ru.weldalix.metainfo.shared.dispatch2.GetSendMailParametersAction;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/**
 * Обработчик получения настроек исходящей почты
 */
@Component
public class GetSendMailParametersActionHandler
extends
TransactionalActionHandler<GetSendMailParametersAction, SimpleResult<SendMailParameters>> {
    @Inject
    MailSettings mailSettings;

    public GetSendMailParametersActionHandler() {
        // Registers the action class with the dispatch base so that requests of this type are
        // routed to this handler.
        super(GetSendMailParametersAction.class);
    }

    @Override
    public SimpleResult<SendMailParameters> executeInTransaction(GetSendMailParametersAction action,
            ExecutionContext context) throws DispatchException {
        // Runs before the settings are read, so a caller rejected by the check gets no mail
        // parameters.
        AdminChecker.check();
        SendMailParameters res = mailSettings.getSendMailParameters();
        return new SimpleResult<>(res);
    }
}
