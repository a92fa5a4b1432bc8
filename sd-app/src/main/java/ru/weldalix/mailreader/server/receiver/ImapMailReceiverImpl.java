/*
 * Receives mail over IMAP from a list of folders taken from the server config, sharing one
 * per-call message budget across them in listed order. Each call connects and opens each folder
 * read-write. It then hands the folder to the base class's message loop after an expunge, closes
 * the folder with expunge, and disposes the store at the end. Folders that cannot be opened are
 * collected and reported to the validation service. If every opened folder worked, the server code
 * is marked valid as of the call's start time.
 */
package ru.weldalix.mailreader.server.receiver;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.mail.Folder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.mailreader.server.MailreaderBeansConfig;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

public class ImapMailReceiverImpl extends MailReceiverImplBase
{
    protected static final Logger _log = LoggerFactory.getLogger(ImapMailReceiverImpl.class);

    private List<String> folders = new ArrayList<String>();

    //--------------------------------------------------------------------------------------------
    /**
     * Конструктор
     *
     * @param config Конфигурационная информация
     */
    public ImapMailReceiverImpl(MailreaderBeansConfig mailreaderConfig, InboundMailServerConfig config)
    {
        super(mailreaderConfig, config);
        // Folders are separated by ';' or ','. For example "INBOX; Archive,Sent" gives INBOX,
        // Archive and Sent after trimming, and empty tokens are skipped.
        StringTokenizer tokenizer = new StringTokenizer(config.getFolders(), ";,");
        while (tokenizer.hasMoreTokens())
        {
            folders.add(tokenizer.nextToken().trim());
        }
    }

    @Override
    public void receiveMessages(int cntMsgs, IMailReceiverCallback callback, boolean deleteFromServer, boolean saveOriginal, ReceiveMailStatistics statistics)
            throws Exception
    {
        int remain = cntMsgs;
        Date now = new Date();

        try
        {
            connect(statistics);

            List<String> invalidFolders = Lists.newArrayList();
            for (String folderName : folders)
            {
                // With a budget of 10, a first folder that consumes 7 leaves 3 for the next. Once
                // the budget reaches 0, the remaining folders are neither opened nor counted as
                // invalid.
                if (remain <= 0)
                {
                    break;
                }

                Folder f = openFolder(folderName);
                if (f == null)
                {
                    invalidFolders.add(folderName);
                    continue;
                }

                try
                {
                    remain -= receiveMessagesFromFolder(f, remain, callback, deleteFromServer, saveOriginal, statistics);
                }
                finally
                {
                    // Closing with expunge physically removes the messages the base loop flagged
                    // as DELETED.
                    closeFolder(f, true);
                }
            }

            if (CollectionUtils.isEmpty(invalidFolders))
            {
                // The valid state is recorded only when no folder failed to open.
                validationResultsStorage.setValid(now, config.getCode());
            }
            else
            {
                validationService.hasInvalidFolders(now, config, invalidFolders);
            }
        }
        finally
        {
            // dispose also runs when connect throws, so the store and session are cleared on every
            // path.
            dispose();
        }
    }

    @Override
    protected String getProtocolShortName()
    {
        return "imap";
    }

    @Override
    protected int receiveMessagesFromFolder(Folder folder, int batchSize, IMailReceiverCallback callback, boolean deleteFromServer, boolean saveOriginal, ReceiveMailStatistics statistics) throws Exception
    {
        // The base method expunges again only when deleted messages remain, so this always-run
        // expunge makes it happen unconditionally for IMAP.
        folder.expunge();
        return super.receiveMessagesFromFolder(folder, batchSize, callback, deleteFromServer, saveOriginal, statistics);
    }
}
