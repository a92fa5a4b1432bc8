/*
 * Saves the outgoing mail parameters for an administrator and answers with the parameters re-read
 * through GetSendMailParametersAction. A missing stored value and a missing value in the request
 * are each replaced by a fresh SendMailParameters, so both the log snapshot and the save get a
 * non-null object.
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
import ru.weldalix.metainfo.shared.dispatch2.GetSendMailParametersAction;
import ru.weldalix.metainfo.shared.dispatch2.SaveSendMailParametersAction;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

@Component
public class SaveSendMailParametersActionHandler
        extends TransactionalActionHandler<SaveSendMailParametersAction, SimpleResult<SendMailParameters>>
{

	@Inject
	private MailSettingsServiceBean mailSettings;
    @Inject
    private Dispatch dispatch;
    @Inject
	private MailSettingsLogService log;
    @Inject
	private MetainfoModification metainfoModification;

    /**
     * Конструктор
     */
    public SaveSendMailParametersActionHandler()
    {
        // Passes the handled action type to the base handler.
        super(SaveSendMailParametersAction.class);
    }

    @Override
    public SimpleResult<SendMailParameters> executeInTransaction(SaveSendMailParametersAction action, ExecutionContext context)
            throws DispatchException
    {
    	AdminChecker.check();
        metainfoModification.modify();
        SendMailParameters oldParams = mailSettings.getSendMailParameters();
        // Before anything has been saved, an empty object stands in so the log can take a snapshot
        // of "previous" values.
        oldParams = oldParams == null ? new SendMailParameters() : oldParams;
        MapProperties oldProperties = log.getSendMailParametersInfo(oldParams);
        SendMailParameters params = action.getParameters();
        // A request with null parameters saves a default SendMailParameters instead of failing.
        params = params == null ? new SendMailParameters() : params;
        mailSettings.saveSendMailParameters(params);
        log.sendMailParametersEdit(params, oldProperties);
        // The response comes from dispatching the read action rather than returning params, so the
        // client sees what the getter returns after the save.
        return dispatch.execute(new GetSendMailParametersAction());
    }
}
