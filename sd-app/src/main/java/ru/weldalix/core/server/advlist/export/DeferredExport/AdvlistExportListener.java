/*
 * Receives deferred list-export messages from the queue named by QUEUE and hands each message's
 * five fields to AdvlistExportPerformer, which builds the file and mails the download link.
 */
package ru.weldalix.core.server.advlist.export.DeferredExport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.jms.listeners.ObjectMessageListener;

/**
 * Обработчик экспорта списка объектов в очереди
 *
 */
@Component("AdvlistExportListener")
public class AdvlistExportListener extends ObjectMessageListener<AdvlistExportMessage>
{
    private static final Logger LOG = LoggerFactory.getLogger(AdvlistExportListener.class);
    /**
     * AdvlistExportServiceImpl sends to this same queue name, so renaming it on one side alone
     * would stop exports from arriving.
     */
    public static final String QUEUE = "Queue.Advlist.Export";

    @Inject
    private AdvlistExportPerformer advlistExportPerformer;

    @Override
    protected AdvlistExportMessage createEmptyMessage()
    {
        // The returned message has every field null until readMessage fills it from the received
        // payload.
        return new AdvlistExportMessage();
    }

    @Override
    protected Logger getLog()
    {
        return LOG;
    }

    @Override
    protected void onMessage(AdvlistExportMessage message)
    {
        createSendAdvlistExportFile(message);
    }

    private void createSendAdvlistExportFile(AdvlistExportMessage message)
    {
        // Arguments go in the order of the message's constructor, and this overload runs with
        // forApi false, so a mail is always sent to the message's email.
        advlistExportPerformer
                .createSendAdvlistExportFile(message.getUserUUID(),
                                             message.getEmail(),
                                             message.getCriteria(),
                                             message.getProperties(),
                                             message.getTimeZone());
    }
}
