/*
 * Saves the outgoing mail server settings for an admin and returns the settings as reread through
 * the dispatcher. The current settings are read and summarized before the save, so the log entry
 * can compare them with the new ones.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MailSettingsLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.mail.MailSettingsServiceBean;
import ru.weldalix.metainfo.shared.dispatch2.GetOutgoingMailServerConfigAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveOutgoingMailServerConfigAction;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

@Component
public class SaveOutgoingMailServerConfigActionHandler
        extends TransactionalActionHandler<SaveOutgoingMailServerConfigAction, SimpleResult<OutgoingMailServerConfig>> {

    /**
     * Hands the action type to the superclass, which ties this handler to
     * SaveOutgoingMailServerConfigAction.
     */
    public SaveOutgoingMailServerConfigActionHandler() {
        super(SaveOutgoingMailServerConfigAction.class);
    }

    @Inject
    private MailSettingsServiceBean mailSettings;
    @Inject
    private Dispatch dispatch;
    @Inject
    private MailSettingsLogService log;
    @Inject
    private MetainfoModification metainfoModification;

    @Override
    public SimpleResult<OutgoingMailServerConfig> executeInTransaction(SaveOutgoingMailServerConfigAction action,
                                                                       ExecutionContext context)
            throws DispatchException {
        AdminChecker.check();

        metainfoModification.modify();

        OutgoingMailServerConfig config = action.getServerConfig();

        // The old config is read and turned into properties before the save, so these properties
        // describe the settings being replaced.
        OutgoingMailServerConfig oldConfig = mailSettings.getOutgoingMailServerConfig();
        MapProperties oldProperties = log.getOutgoingMailServerInfo(oldConfig);

        mailSettings.saveOutgoingMailServerConfig(config);

        log.outgoingMailServerEdit(config, oldProperties);

        // The response is whatever the GetOutgoingMailServerConfigAction handler returns after the
        // save, rather than the config sent by the client.
        return dispatch.execute(new GetOutgoingMailServerConfigAction());
    }
}
