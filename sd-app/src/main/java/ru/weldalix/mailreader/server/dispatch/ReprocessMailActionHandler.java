/*
 * Reprocesses one stored mail, identified by its UUID, with the processing rule named by its code,
 * inside a transaction, and returns an empty result.
 */
package ru.weldalix.mailreader.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.mailreader.server.processor.MailProcessHelper;
import ru.weldalix.mailreader.shared.dispatch.ReprocessMailAction;

/**
 * Обработчик реобработки одной цепочки почты
 */
@Component
public class ReprocessMailActionHandler extends
        TransactionalActionHandler<ReprocessMailAction, EmptyResult>
{
    /**
     * Does the actual reprocessing; this handler only unpacks the action and passes its two values
     * on.
     */
    @Inject
    MailProcessHelper mailProcessHelper;

    @Override
    public EmptyResult executeInTransaction(ReprocessMailAction action, ExecutionContext context)
            throws DispatchException
    {
        try
        {
            // An exception from the helper leaves the handler, so no result is returned for that
            // mail.
            mailProcessHelper.reprocessMessage(action.getMailUuid(), action.getProcessingRuleCode());
        }
        catch (Exception e)
        {
            throw e;
        }
        return new EmptyResult();
    }
}
