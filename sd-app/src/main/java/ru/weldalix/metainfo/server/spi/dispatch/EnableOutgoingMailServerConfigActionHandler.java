/*
 * Enables or disables the outgoing mail server configuration: it reads the current config from the
 * mail settings service, sets its enabled flag from the action and saves it back. Unlike the
 * metainfo handlers in this package, it does not call a metainfo modification mark, and it passes
 * its action class to the base constructor.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.spi.mail.MailSettingsServiceBean;
import ru.weldalix.metainfo.shared.dispatch2.EnableOutgoingMailServerConfigAction;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Обработчик действия {@link EnableOutgoingMailServerConfigAction}
 */
@Component
public class EnableOutgoingMailServerConfigActionHandler
        extends TransactionalActionHandler<EnableOutgoingMailServerConfigAction, EmptyResult>
{
    /** Сервис для работы с настройками почты */
    @Inject
    private MailSettingsServiceBean mailSettings;

    /** Конструктор */
    public EnableOutgoingMailServerConfigActionHandler()
    {
        // Passes the handled action type to the base handler.
        super(EnableOutgoingMailServerConfigAction.class);
    }

    /** @see TransactionalActionHandler#executeInTransaction(Action, ExecutionContext) */
    @Override
    public EmptyResult executeInTransaction(EnableOutgoingMailServerConfigAction action, ExecutionContext context)
            throws DispatchException
    {
        // Only the admin check runs before the change; no metainfo modification mark is made.
        AdminChecker.check();

        OutgoingMailServerConfig serverConfig = mailSettings.getOutgoingMailServerConfig();
        // Only the enabled flag changes; every other field is saved as it was read.
        serverConfig.setEnabled(action.isEnable());
        mailSettings.saveOutgoingMailServerConfig(serverConfig);

        // A new EmptyResult is created on each call.
        return new EmptyResult();
    }
}
