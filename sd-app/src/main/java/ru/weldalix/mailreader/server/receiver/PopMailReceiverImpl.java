/*
 * Receives mail over POP3 using the connection and folder handling of MailReceiverImplBase.
 * receiveMessages connects, opens INBOX, hands it to the base-class receive loop and then records
 * the configuration as valid with the start time. Whatever happens, it closes the folder and
 * disposes the connection. getShortProperties adds the POP3-specific settings on top of the base
 * ones, with APOP decided per host.
 */
package ru.weldalix.mailreader.server.receiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.Folder;

import ru.weldalix.mailreader.server.MailreaderBeansConfig;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

public class PopMailReceiverImpl extends MailReceiverImplBase
{
    /** Короткие адреса почтовых серверов, не поддерживающих безопасное соединение через APOP*/
    private static final List<String> DOMAINS_THAT_DO_NOT_SUPPORT_APOP = new ArrayList<>();
    static
    {
        DOMAINS_THAT_DO_NOT_SUPPORT_APOP.add("pop.mail.ru");
        DOMAINS_THAT_DO_NOT_SUPPORT_APOP.add("pop.inbox.ru");
        DOMAINS_THAT_DO_NOT_SUPPORT_APOP.add("pop.list.ru");
        DOMAINS_THAT_DO_NOT_SUPPORT_APOP.add("pop.bk.ru");
        DOMAINS_THAT_DO_NOT_SUPPORT_APOP.add("mail.corp.example");
    }

    public PopMailReceiverImpl(MailreaderBeansConfig mailreaderConfig,
            InboundMailServerConfig config)
    {
        super(mailreaderConfig, config);
    }

    @Override
    public void receiveMessages(int batchSize, IMailReceiverCallback callback, boolean deleteFromServer,
            boolean saveOriginal, ReceiveMailStatistics statistics) throws Exception
    {
        // Captured before connecting, so the validation timestamp marks the start of this run.
        Date startDate = new Date();
        try
        {
            connect(statistics);

            Folder inbox = openFolder("INBOX");
            if (inbox == null)
            {
                // Without an INBOX the run ends without marking the configuration valid, though
                // dispose still runs.
                return;
            }

            try
            {
                // The configuration is marked valid only if this call returns without throwing.
                receiveMessagesFromFolder(inbox, batchSize, callback, deleteFromServer, saveOriginal, statistics);

                // mark the server configuration as valid
                validationResultsStorage.setValid(startDate, config.getCode());
            }
            finally
            {
                closeFolder(inbox, true);
            }
        }
        finally
        {
            dispose();
        }
    }

    @Override
    protected String getProtocolShortName()
    {
        return "pop3";
    }

    @Override
    protected Map<String, Object> getShortProperties()
    {
        Map<String, Object> props = super.getShortProperties();

        if (isAPOPEnabled())
        {
            props.put("apop.enable", "true");
        }
        // Set for every host, independent of the APOP decision.
        props.put("rsetbeforequit", "true");

        return props;
    }

    private boolean isAPOPEnabled()
    {
        // Both checks use the exact host string, so APOP is on only when the host is neither in
        // the fixed list nor disabled in the mailreader configuration.
        return !DOMAINS_THAT_DO_NOT_SUPPORT_APOP.contains(config.getHost()) &&
                !mailreaderConfig.isAPOPDisable(config.getHost());
    }
}
