/*
 * Returns the outgoing mail server configuration to an administrator, with stored connection
 * validation results attached and the password replaced by a fixed mask. The admin check runs
 * first, and masking is the last step before the config is returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.mail.ConnectionValidationResultsStorage;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.mail.MailSettings;
import ru.weldalix.metainfo.shared.dispatch2.GetOutgoingMailServerConfigAction;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Хэндлер для {@link GetOutgoingMailServerConfigAction}
 */
@Component
public class GetOutgoingMailServerConfigActionHandler
        extends TransactionalActionHandler<GetOutgoingMailServerConfigAction, SimpleResult<OutgoingMailServerConfig>>
{
    @Inject
    MailSettings mailSettings;

    @Inject
    ConnectionValidationResultsStorage validationResultsStorage;

    public GetOutgoingMailServerConfigActionHandler()
    {
        // Passes the handled action class to the superclass constructor.
        super(GetOutgoingMailServerConfigAction.class);
    }

    @Override
    public SimpleResult<OutgoingMailServerConfig> executeInTransaction(GetOutgoingMailServerConfigAction action, ExecutionContext context)
            throws DispatchException
    {
        // Runs before any settings are read, so nothing is loaded until the check has been made.
        AdminChecker.check();
        OutgoingMailServerConfig res = mailSettings.getOutgoingMailServerConfig();
        // Attaches the stored validation results to the same config object that is returned.
        validationResultsStorage.fetchValidationProperties(res);
        // Masking comes after the validation properties are attached, so the client gets a fixed
        // string instead of the real password.
        res.setPassword("*********");  // hide the password
        return new SimpleResult<>(res);
    }
}
