/*
 * Shared base for protocol receivers. It builds a JavaMail session from the server config at
 * construction time. Receivers then call connect, openFolder, receiveMessagesFromFolder,
 * closeFolder and dispose in that order. Each message is decoded and passed to the callback, and
 * when decoding fails the raw message is dumped to disk instead. The boolean from the callback or
 * the dump decides whether the message is flagged deleted on the server. Connection failures are
 * reported to the validation service and counted in the statistics before being rethrown.
 */
package ru.weldalix.mailreader.server.receiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.server.utils.UUIDImpl;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.mail.ConnectionValidationResultsStorage;
import ru.weldalix.core.server.mail.ConnectionValidationService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.mailreader.server.MailreaderBeansConfig;
import ru.weldalix.mailreader.server.queue.InboundMailMessage;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

public abstract class MailReceiverImplBase implements IMailReceiver{

    private static final Logger _log = LoggerFactory.getLogger(MailReceiverImplBase.class);

    /**
     * Caps the subject length used as a dump file name.
     */
    private static final int MAX_MESSAGE_LENGTH = 223;

    /**
     * These fields are filled by injection after construction, so the constructor cannot use them.
     */
    @Inject
    MessageFacade messages;
    @Inject
    MimeDecoder mimeDecoder;
    @Inject
    MimeDecoderApacheCommons mimeDecoderApacheCommons;
    @Inject
    ConnectionValidationService validationService;
    @Inject
    ConnectionValidationResultsStorage validationResultsStorage;

    protected MailreaderBeansConfig mailreaderConfig;

    protected InboundMailServerConfig config;
    /**
     * The session is created in the constructor and the store in connect. dispose clears both, so
     * one instance covers a single connect-dispose cycle.
     */
    protected Session session;
    protected Store store;

    private DumpWriter dumper;

    /**
     * Конструктор
     *
     * @param config Конфигурационная информация
     */
    public MailReceiverImplBase(MailreaderBeansConfig mailreaderConfig, InboundMailServerConfig config)
    {
        this.config = config;
        this.mailreaderConfig = mailreaderConfig;

        // Формируем конфигурацию для подключения
        Properties props = new Properties();

        if (mailreaderConfig.isDebugEnabled())
        {
            props.put("mail.debug", "true");
            props.put("mail.debug.auth", "true");
        }

        // getProtocolName calls the abstract getProtocolShortName while still constructing, so
        // overrides must not rely on subclass fields, which are not yet initialised.
        String protocolName = getProtocolName();
        for (Map.Entry<String, Object> property : getShortProperties().entrySet()) {
            // For IMAP over SSL the protocol name is "imaps", giving keys such as mail.imaps.host
            // and mail.imaps.port.
            props.put("mail." + protocolName + "." + property.getKey(), property.getValue());
        }

        if (config.isSSL())
        {
            props.put("mail." + protocolName + ".enable", "true");
            props.put("mail." + protocolName + ".socketFactory.class",
                      javax.net.ssl.SSLSocketFactory.class.getName());
            props.put("mail." + protocolName + ".ssl.checkserveridentity", "true");
            props.put("mail." + protocolName + ".socketFactory.fallback", "false");
        }


        if (config.getUsername() != null)
        {
            // The authenticator reads the username and password from the config each time the
            // session asks, and is installed only when a username is set.
            session = Session.getInstance(props, new Authenticator() {
                @Override
                public PasswordAuthentication getPasswordAuthentication()
                {
                    return new PasswordAuthentication(config.getUsername(), config.getPassword());
                }
            });
        }
        else
        {
            session = Session.getInstance(props);
        }

        try
        {
            // The subdirectory is, for example, "imaps_received". If the lookup fails, dumper
            // stays null: dumpMessage then returns false and undecodable messages are not deleted.
            dumper = SpringContext.getInstance().
                    getBean(DumpWriter.class).
                    setSubDir(getProtocolName() + "_received");
        }
        catch (Exception e)
        {
            _log.error("", e);
            dumper = null;
        }
    }

    // -------------------------------------------------------------------
    public void closeFolder(Folder folder, boolean expunge)
    {
        // A null or already closed folder is ignored and close errors are only logged, so a second
        // call after an earlier close does nothing.
        if((folder != null) && folder.isOpen())
        {
            try
            {
                folder.close(expunge);
            }
            catch (MessagingException ex)
            {
                _log.warn(ex.getMessage(), ex);
            }
        }
        return ;
    }

    // -------------------------------------------------------------------
    /**
     * Производит аутентификацию на сервере
     *
     * @throws MessagingException
     */
    public void connect(ReceiveMailStatistics statistics) throws MessagingException
    {
        Date now = new Date();
        try
        {
            store = getSession().getStore(getProtocolName());
            store.connect();
        }
        catch(Exception e)
        {
            // The failure is reported and counted before it is rethrown, so the statistics record
            // it even though the caller sees the exception.
            validationService.handleInboundMailConnectionException(now, config, e);
            statistics.connectionFailure();
            throw e;
        }
    }

    // -------------------------------------------------------------------
    public void dispose()
    {
        Store store = getStore();
        if(store != null)
        {
            try
            {
                store.close();
                // The store reference is cleared only after a successful close, while the session
                // is cleared in every case.
                this.store = null;
            }
            catch (MessagingException ex)
            {
                _log.warn(ex.getMessage(), ex);
            }
        }
        this.session = null;
    }

    // -------------------------------------------------------------------
    /**
     * Возвращает сессию
     */
    public Session getSession()
    {
        return session;
    }

    // -------------------------------------------------------------------
    /**
     * Возвращает хранилище сообщений
     *
     */
    public Store getStore()
    {
        return store;
    }

    // -------------------------------------------------------------------
    /**
     * Открывает папку
     *
     * @param folderName  Путь к папке в формате unix
     *
     * @return Объект папки с открытым доступом на запись или null в случае ошибки
     */
    public Folder openFolder(String folderName)
    {
        return openFolder(folderName, Folder.READ_WRITE);
    }

    // -------------------------------------------------------------------
    /**
     * Открывает папку
     *
     * @param folderName  Путь к папке в формате unix
     *
     * @return Объект папки с открытым доступом на запись или null в случае ошибки
     */
    public Folder openFolder(String folderName, int mode)
    {
        Folder f = null;

        try
        {
        	// Paths use '/' and are translated to the server's separator, so "Inbox/Work" becomes
        	// "Inbox.Work" where the separator is '.'. Any failure, including a missing folder or
        	// a failed open, returns null.
        	f = getStore().
            	getFolder(folderName.replace('/', getStore().getDefaultFolder().getSeparator()));
        	f.open(mode);
        }
        catch(Exception e)
        {
        	_log.warn(e.getMessage(), e);
        	f = null;
        }

        return f;
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Дампит письмо
     */
    protected boolean dumpMessage(String fileName, InputStream content) throws IOException
    {
        if (dumper != null)
        {
            // The content is copied in 8 KB chunks until read returns no bytes. The result is true
            // only when the copy completes, and both streams are closed in every case.
            byte[] buffer = new byte[8192];
            OutputStream stream = dumper.getDumpStream(fileName);

            try {
                int bytesRead;
                while ((bytesRead = content.read(buffer)) > 0)
                    stream.write(buffer, 0, bytesRead);
                return true;
            }
            catch (Exception e) {
                _log.error("", e);
                return false;
            }
            finally {
                stream.close();
                content.close();
            }
        }

        return false;
    }

    protected String getProtocolName()
    {
        // For example "imap" with SSL gives "imaps", which is both the store type and the property
        // prefix.
        return getProtocolShortName() + (config.isSSL() ? "s" : "");
    }

    protected abstract String getProtocolShortName();

    protected Map<String,Object> getShortProperties() {
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("host",config.getHost());
        props.put("port",config.getPort());
        // Read and connect timeouts are 30000 ms.
        props.put("timeout","30000");
        props.put("connectiontimeout","30000");
        props.put("partialfetch","false");
        return props;
    }

    protected int receiveMessagesFromFolder(Folder folder, int cntMsgs, IMailReceiverCallback callback, boolean deleteFromServer, boolean saveOriginal, ReceiveMailStatistics statistics) throws Exception
    {
        try
        {
            // Pending deletions are expunged first, so the message count and numbering cover only
            // live messages.
            if(folder.getDeletedMessageCount() > 0)
            {
                folder.expunge();
            }

            int folderMsgCount = folder.getMessageCount();
            statistics.setFolderInfo(folder.getName(), folderMsgCount);

            // With 50 messages and a budget of 10, the default takes messages 41 to 50, the
            // newest. Chronological mode takes 1 to 10, the oldest. A zero count returns 0 without
            // fetching anything.
            int msgCnt = Math.min(cntMsgs, folderMsgCount);
            if(msgCnt <= 0)
            {
                return 0;
            }

            int msgNumStart = folderMsgCount - msgCnt + 1;
            int msgNumEnd = folderMsgCount;
            if (mailreaderConfig.isChronologicalProcessingEnabled())
            {
                // переобределяем границы, если включена хронологическая обработка:
                // берем самые старые письма
                msgNumStart = 1;
                msgNumEnd = msgCnt;
            }

            Message[] m = folder.getMessages(msgNumStart, msgNumEnd);

            for(int i = 0; i < msgCnt; ++i)
            {

                    MimeMessage msg = (MimeMessage)m[i];
                    MimeMessage cmsg = msg;
                    try
                    {
                        // This probes whether the content type is readable. If it is not, decoding
                        // and dumping use a copy made with the MimeMessage copy constructor, while
                        // the deletion flag still goes on the original msg.
                        msg.getContentType();
                    }
                    catch(Exception e)
                    {
                        // Не удалось прочитать тип содержимого письма,
                        // работаем с его копией
                        cmsg = new MimeMessage(msg);
                    }

                    // Clears the array's reference to this message. msg still holds it for
                    // flagging below.
                    m[i] = null;
                    InboundMailMessage mj = null;

                    try
                    {
                        // Throwable is caught so that any decoding error, not only exceptions,
                        // leads to the disk-dump fallback.
                        mj = mimeDecoderApacheCommons.decode(cmsg, saveOriginal);
                    }
                    catch(Throwable e)
                    {
                        _log.error(messages.getMessage("ProtocolAdapter.logError", cmsg.getSubject(), cmsg.getFileName()), e);

                        // Ошибка при декодировании. Попробуем записать письмо на диск,
                        // чтобы пользователь смог разобраться, в чем дело.
                    }

                    boolean delete;

                    if(mj != null)
                    {
                        // Пошлем по назначению - в очередь либо кому-нибудь еще
                        delete = callback.handleMessage(mj);
                    }
                    else
                    {
                        // Аварийный режим дампинга на диск
                        delete = saveMessageToDisk(cmsg);
                    }

                    if (deleteFromServer) {
                        // The flag is set to true or false from the result, but only when deletion
                        // is requested. Removal happens at a later expunge, such as closing the
                        // folder with expunge.
                        msg.setFlag(Flags.Flag.DELETED, delete);
                    }
            }

            // Returns the number of messages attempted, not the number handled successfully.
            // Callers subtract this from their budget.
            return msgCnt;
        }
        catch(Exception e)
        {
            // On failure the folder is closed without expunging before the exception is rethrown.
            closeFolder(folder, false);
            throw e;
        }
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Сохраняет сообщение на диск, возвращает результат сохранения
     * @param msg
     * @return
     */
    protected boolean saveMessageToDisk(MimeMessage msg)
    {
        try
        {
            String msgSubject = msg.getSubject();
            if (msgSubject == null)
                msgSubject = "";

            // тема используется как имя файла: убираем разделители путей и недопустимые символы
            msgSubject = msgSubject.replaceAll("[\\\\/:*?\"<>|]", "_");

            // берем название файла до MAX_MESSAGE_LENGTH символов
            if(msgSubject.length() > MAX_MESSAGE_LENGTH)
                msgSubject = msgSubject.substring(0, MAX_MESSAGE_LENGTH);

            return dumpMessage(msgSubject + "[" + UUIDImpl.nextGuidString() + "].eml",
                               MessageContent.getRawContent(msg));
        }
        catch (Exception e1)
        {
            _log.error("", e1);
            return false;
        }
    }


}
