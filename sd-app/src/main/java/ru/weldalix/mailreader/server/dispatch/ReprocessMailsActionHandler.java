/*
 * Reprocesses a batch of mails with one rule by sending one single-mail reprocess action per UUID
 * through the dispatcher. The handler is not itself transactional. Each dispatched action is run
 * by whatever handler is registered for that action type.
 */
package ru.weldalix.mailreader.server.dispatch;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.mailreader.shared.dispatch.ReprocessMailAction;
import ru.weldalix.mailreader.shared.dispatch.ReprocessMailsAction;

/**
 * Обработчик перепроцессинга пачки почты
 */
@Component
public class ReprocessMailsActionHandler extends
        AbstractActionHandler<ReprocessMailsAction, EmptyResult>
{
    /**
     * Dispatch для отправки
     */
    @Inject
    private Dispatch dispatch;

    /** 
     * {@inheritDoc}
     */
    @Override
    public EmptyResult execute(ReprocessMailsAction action, ExecutionContext context)
            throws DispatchException
    {
        String ruleCode = action.getRuleCode();
        Collection<String> mailUuids = action.getMailUuids();

        // Mails are sent one at a time in the collection's order. An exception from any of them
        // ends the loop and leaves the later mails untouched. An empty collection does nothing.
        for (String uuid : mailUuids)
        {
            dispatch.execute(new ReprocessMailAction(uuid, ruleCode));
        }

        return new EmptyResult();
    }
}
