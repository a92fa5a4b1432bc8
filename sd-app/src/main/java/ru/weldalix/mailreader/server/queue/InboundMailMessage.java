package ru.weldalix.mailreader.server.queue;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.Header;
import javax.mail.internet.InternetHeaders;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.mailreader.server.processor.MailProcessHelper;

/**
 * <p>Представление письма вне контекста приложения.</p>
 * 
 * <p>Сериализация в байты выполняется с упаковкой через GZIP ({@link MessageEncodingHelper}).
 * Для сохранения содержимого этого класса в виде map используется метод
 * {@link #convertToMap()}, а для восстановления - {@link #convertFromMap(java.util.Map)}.
 * Также поддерживается преобразование в JSON и обратно.</p>
 * 
 * <p>В состав письма (message) входят:</p>
 * <ul>
 * <li>От кого {@link #from}</li>
 * <li>Кому {@link #recipients}</li>
 * <li>Тема {@link #subject}</li>
 * <li>Тело сообщения</li>
 * <li>Вложения {@link #attachments}</li>
 * <li>Заголовки {@link #header}</li>
 * <li>оригинальное сообщение {@link #originalMessage}</li>
 * </ul>
 * <p>Формат набора свойств:</p>
 * <ul>
 * <li>version - версия формата</li>
 * <li>subject - тема сообщений, {@link String}</li>
 * <li>files - вложения, {@link Collection} of {@link IMapEncodeable}</li>
 * <li>body - текст письма в формате text/plain, может быть Null, {@link String}</li>
 * <li>htmlBody - текст письма в формате text/html, может быть Null, {@link String}</li>
 * <li>date - дата письма в миллисекундах, может быть Null, {@link Long}</li>
 * <li>from - от кого в виде {@link Map}, может быть Null</li>
 * <li>rcpt - получатели как {@link Collection} of {@link IMapEncodeable}</li>
 * <li>header - заголовок письма, {@link String}</li>
 * <li>original - содержимое исходного сообщения, {@code byte[]}</li>
 * </ul>
 */
public class InboundMailMessage implements IMapEncodeable, IInboundMailMessage
{
    /**
     * Kinds of address a recipient carries; ids are compared with the int returned by
     * getAddressType(). ALL (-1) matches no real address and is treated as "any type" in
     * getRecipientsAsString.
     */
    private enum AddressType
    {
        ALL(-1), TO(0), CC(1), BCC(2), FROM(3);

        private int id;

        AddressType(int id)
        {
            this.id = id;
        }

        /**
         * Overload, not an override of Object.equals: it compares the enum id with a raw int, so
         * passing an AddressType here would call the inherited equals instead.
         */
        public boolean equals(int addressType)
        {
            return id == addressType;
        }
    }
    protected final static Logger logger = LoggerFactory.getLogger(InboundMailMessage.class);

    /**
     * Helpers come from the Spring context when the object is constructed, so even decoding a
     * message with new InboundMailMessage() needs a running SpringContext.
     */
    private MailProcessHelper mailProcessHelper = SpringContext.getInstance().getBean(MailProcessHelper.class);
    private HtmlHelper htmlHelper = SpringContext.getInstance().getBean(HtmlHelper.class);
    /**
     * Written into every map under FLD_VERSION; convertFromMap rejects any other value, so
     * changing the map layout means raising this and handling the old value.
     */
    private static final int FORMAT_VERSION = 1;

    public static final String FLD_VERSION = "version";
    /** Содержимое, часть письма, текстовая */
    public static final String FLD_BODY = "body";
    /** Содержимое, часть письма, HTML */
    public static final String FLD_HTML_BODY = "htmlBody";
    /** Тема сообщения */
    public static final String FLD_SUBJECT = "subject";
    /** Дата сообщения */
    public static final String FLD_DATE = "date";
    /** Отправитель сообщения */
    public static final String FLD_FROM = "from";
    /** Получатель сообщения */
    public static final String FLD_RECIPIENTS = "rcpt";
    /** Вложения сообщения */
    public static final String FLD_ATTACHMENTS = "files";
    /** Заголовки */
    public static final String FLD_HEADER = "header";
    /** Оригинальное сообщение */
    public static final String FLD_ORIGINAL_MESSAGE = "original";

    /** Содержимое письма, часть - текстовая */
    private String body;
    /** Содержимое письма, часть HTML */
    private String htmlBody;
    /** Тема письма */
    private String subject;
    /** Дата письма */
    private Date date;
    /** Отправитель письма */
    private InboundMailAddress from;
    /** Адресаты письма */
    private IInboundMailAddress recipients[];
    /** Все вложения письма */
    private List<InboundMailAttachment> attachments = new ArrayList<>(4);
    /** Заголовки письма */
    private String header = null;
    /** Оригинальное сообщение */
    private byte[] originalMessage;

    protected static final Logger LOG = LoggerFactory.getLogger(InboundMailMessage.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public void converFromJsonObject(JsonObject obj)
    {
        // Fields absent from the JSON are read as whatever getJsonPropertyAsString returns for
        // them; date and original message are not part of the JSON form at all.
        this.body = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_BODY);
        this.htmlBody = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_HTML_BODY);
        this.subject = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_SUBJECT);
        this.header = InboundMailJsonHelper.getJsonPropertyAsString(obj, FLD_HEADER);

        JsonElement fromAsJson = obj.get(FLD_FROM);
        if (null != fromAsJson)
        {
            this.from = new InboundMailAddress();
            from.converFromJsonObject(fromAsJson.getAsJsonObject());
        }

        // Recipients are replaced, while attachments are appended to the existing list, so
        // converting twice into one object duplicates attachments.
        convertRecipientsFromJsonObject(obj);
        convertAttachmentsFromJsonObject(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void convertFromMap(Map<String, Object> props) throws IOException
    {
        // FLD_VERSION must be present and an Integer, otherwise this line fails with a
        // NullPointerException or ClassCastException rather than the IOException below.
        if (FORMAT_VERSION != ((Integer)props.get(FLD_VERSION)).intValue())
            throw new IOException("Unexpected version of InboundMailMessage data: " + props.get(FLD_VERSION));
        body = (String)props.get(FLD_BODY);
        htmlBody = (String)props.get(FLD_HTML_BODY);
        subject = (String)props.get(FLD_SUBJECT);
        // Date travels as epoch milliseconds; null stays null, e.g. 0 would become 1970-01-01 UTC.
        Long dt = (Long)props.get(FLD_DATE);
        date = dt != null ? new Date(dt.longValue()) : null;
        @SuppressWarnings("unchecked")
        Map<String, Object> fromMap = (Map<String, Object>)props.get(FLD_FROM);
        if (fromMap != null)
        {
            from = new InboundMailAddress();
            from.convertFromMap(fromMap);
        }
        // The cast holds only because the helper builds an array of the class passed in, here
        // InboundMailAddress.
        recipients = (InboundMailAddress[])BinaryDecodingHelper.toArrayOfMapEncodeable(
                (Collection)props.get(FLD_RECIPIENTS), InboundMailAddress.class);
        header = (String) props.get(FLD_HEADER);
        // отсутствующий заголовок заменяется пустой строкой
        if (header == null)
        {
            // Keeps header non-null after decoding, so getHeaders() and the methods built on it do
            // not fail on getBytes().
            header = "";
        }

        originalMessage = (byte[]) props.get(FLD_ORIGINAL_MESSAGE);
        InboundMailAttachment[] realAttachments = (InboundMailAttachment[])(BinaryDecodingHelper.toArrayOfMapEncodeable(
                (Collection)props.get(FLD_ATTACHMENTS), InboundMailAttachment.class));
        if (realAttachments != null)
        {
            // Attachments are added to the current list, not substituted, so a freshly constructed
            // object is expected.
            attachments.addAll(Arrays.asList(realAttachments));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JsonObject converToJsonObject()
    {
        // Date and originalMessage are not written, so a JSON round trip loses them.
        JsonObject obj = new JsonObject();
        obj.addProperty(FLD_BODY, body);
        obj.addProperty(FLD_HTML_BODY, htmlBody);
        obj.addProperty(FLD_SUBJECT, subject);
        obj.addProperty(FLD_HEADER, header);

        // An explicit null is added, so the "from" key exists in the JSON with a JSON null value.
        obj.add(FLD_FROM, null == from ? null : from.converToJsonObject());
        if (null != recipients)
        {
            JsonArray recipientsAsJson = new JsonArray();
            for (IInboundMailAddress rec : recipients)
            {
                // Cast assumes every recipient is an InboundMailAddress; another
                // IInboundMailAddress implementation fails here with ClassCastException.
                recipientsAsJson.add(((InboundMailAddress)rec).converToJsonObject());
            }
            obj.add(FLD_RECIPIENTS, recipientsAsJson);
        }

        JsonArray attachmentsAsJson = new JsonArray();
        for (InboundMailAttachment attachment : attachments)
        {
            attachmentsAsJson.add(attachment.converToJsonObject());
        }
        obj.add(FLD_ATTACHMENTS, attachmentsAsJson);
        return obj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> convertToMap()
    {
        // Ten entries are put, so the initial capacity is only a sizing hint and the map grows as
        // needed.
        Map<String, Object> props = new HashMap<>(7);
        props.put(FLD_VERSION, FORMAT_VERSION);
        props.put(FLD_BODY, body);
        props.put(FLD_HTML_BODY, htmlBody);
        props.put(FLD_SUBJECT, subject);
        props.put(FLD_DATE, date == null ? null : date.getTime());
        props.put(FLD_FROM, from == null ? null : from.convertToMap());
        props.put(FLD_RECIPIENTS, BinaryEncodingHelper.toCollectionOfMapEncodeable(recipients));
        // Attachments are copied into an array first because the encoding helper takes an array,
        // like recipients.
        props.put(FLD_ATTACHMENTS, BinaryEncodingHelper.toCollectionOfMapEncodeable(serializeAttachments()));
        props.put(FLD_HEADER, header);
        props.put(FLD_ORIGINAL_MESSAGE, originalMessage);
        return props;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<? extends IInboundMailAttachment> getAttachments()
    {
        return attachments;
    }

    /**
     * Возвращает суммарный размер всех прикреплённых файлов или null, если прикреплённых файлов нет.
     * 
     * @return длинна в байтах данных во всех вложениях или Null
     */
    public Long getAttachmentsTotalSize()
    {
        // Returns null, not 0, when there are no attachments, so callers must check for null.
        if (CollectionUtils.isEmpty(getAttachments()))
        {
            return null;
        }

        // Boxed Long: each += unboxes and reboxes; a null size from an attachment would throw
        // NullPointerException.
        Long totalSize = 0l;
        for (IInboundMailAttachment attachment : attachments)
        {
            totalSize += attachment.getSize();
        }
        return totalSize;
    }

    /**
     * Получить Bcc в виде списка, разбивая строку по разделителю, который сам устанавливал
     * 
     * @return коллекцию Bcc
     */
    public Set<String> getBcc()
    {
        String header = getBccAsString();

        Set<String> result = Sets.newHashSet();

        if (StringUtilities.isEmptyTrim(header))
        {
            return result;
        }
        
        // Splits on ';', the separator getRecipientsAsString joins with; duplicates collapse
        // because the result is a set.
        result.addAll(Arrays.asList(getBccAsString().split(";")));

        return result;
    }

    /**
     * Возвращает список полей BCC разделённых разделителем
     * 
     * @return список полей BCC разделённых разделителем
     */
    public String getBccAsString()
    {
        return getRecipientsAsString(AddressType.BCC);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBody()
    {
        return body;
    }

    /**
     * Возвращает тело письма в виде HTML. Если есть HTML-часть, то в ней заменяются ссылки на вложения
     * и возвращается она; иначе текстовая часть преобразуется в HTML.
     * 
     * @return тело письма в виде HTML
     */
    public String getBodyRTF()
    {
        String plainBody = getBody();
        String htmlBody = getHtmlBody();

        // An HTML part wins even if a plain part exists; blank means empty or whitespace only.
        if (!StringUtilities.isEmptyTrim(htmlBody))
        {
            // Rewrites attachment references in this message, so the HTML body is changed in place
            // and read again afterwards.
            mailProcessHelper.replaceReferencesToAttachments(this);

            return getHtmlBody();
        }

        if (!StringUtilities.isEmptyTrim(plainBody))
        {
            return htmlHelper.convertPlainTextToHtml(plainBody);
        }

        // Reached when the plain body is null or blank; the value is returned unchanged, possibly
        // null.
        return plainBody;
    }

    /**
     * Получить Cc в виде списка, разбивая строку по разделителю, который сам устанавливал
     * 
     * @return коллекцию Cc
     */
    public Set<String> getCc()
    {
        String header = getCcAsString();

        Set<String> result = Sets.newHashSet();

        if (StringUtilities.isEmptyTrim(header))
        {
            return result;
        }
        result.addAll(Arrays.asList(getCcAsString().split(";")));

        return result;
    }

    /**
     * Возвращает список полей CC разделённых разделителем
     * 
     * @return список полей CC разделённых разделителем
     */
    @Override
    public String getCcAsString()
    {
        return getRecipientsAsString(AddressType.CC);
    }

    /**
     * Получить данные о типе содержимого
     *
     * @return данный о типе содержимого или null
     */
    public String getContentType()
    {
        // Re-parses the whole header on every call; lookup uses the exact header name case as
        // stored in the map.
        return getHeaders().get("Content-Type");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getDate()
    {
        return date;
    }



    /**
     * Получить информацию о цифровой подписи для почты.
     * Если цифровой подписи нет, то метод вернёт нулл
     *
     * @return информация о цифровой подписи или нулл
     */
    public String getDigitalSignature()
    {
        LOG.debug("Entering getDigitalSignature() method...");
        String signature = null;
        Set<String> signatures = retrieveDigitalSignatures();
        LOG.debug("Do we have any digital signatures? " + Boolean.toString(!CollectionUtils.isEmpty(signatures)));
        if (!CollectionUtils.isEmpty(signatures))
        {
            // Signatures are kept in a HashSet, so with several signatures the one returned is not
            // predictable.
            signature = signatures.iterator().next();
        }
        return signature;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IInboundMailAddress getFrom()
    {
        return from;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHeader()
    {
        return header;
    }

    /**
     * Преобразовать внутреннее представление заголовка в Map для простоты доступа к составным частям заголовка.
     * Ошибки разбора заголовка записываются в лог.
     * 
     * @return Заголовки в виде Map
     */
    public Map<String, String> getHeaders()
    {
        InternetHeaders ih = new InternetHeaders();
        // getBytes() uses the platform default charset; header must be non-null here or a
        // NullPointerException is thrown before the try body.
        try (ByteArrayInputStream bs = new ByteArrayInputStream(header.getBytes()))
        {
            ih.load(bs);
        }
        catch(Exception e)
        {
            // On a parse error the headers read so far are still returned, so callers receive a
            // partial or empty map rather than an exception.
            logger.error("Error on message header parsing", e);
        }

        Map<String, String> headers = Maps.newHashMap();
        Enumeration<?> headersEnum = ih.getAllHeaders();
        while(headersEnum.hasMoreElements())
        {
            Header tmp = (Header) headersEnum.nextElement();
            // A repeated header name keeps only its last value, e.g. two Received lines leave just
            // the second.
            headers.put(tmp.getName(), tmp.getValue());
        }

        return headers;
    }

    /*
    * Получить тело сообщения HTML
    *
    * @return HTML тело сообщения или null
    */
    @Override
    public String getHtmlBody()
    {
        return htmlBody;
    }

    /**
     * Получить ID сообщения
     *
     * @return ID сообщения
     */
    public String getId()
    {
        return getHeaders().get("Message-ID");
    }


    /**
     * Возвращает множество всех встроенных (inline) вложений.
     * 
     * @return множество всех встроенных вложений
     */
      public Set<IInboundMailAttachment> getInlineAttachments()
    {
        Set<IInboundMailAttachment> inlineAttachments = Sets.newHashSet();
        if (CollectionUtils.isEmpty(getAttachments()))
        {
            return inlineAttachments;
        }

        for (IInboundMailAttachment attachment : attachments)
        {
            if (attachment.isInline())
            {
                inlineAttachments.add(attachment);
            }
        }

        return inlineAttachments;
    }

   /**
     * Получить данные In-Reply-То
     *
     * @return данные In-Reply-То или null
     */
    public String getInReplyTo()
    {
        return getHeaders().get("In-Reply-To");
    }

   /**
     * Получить не встроенные вложения
     *
     * @return множество вложений, не являющихся встроенными
     */
    public Set<IInboundMailAttachment> getNotInlineAttachments()
    {
        Set<IInboundMailAttachment> notInlineAttachments = Sets.newHashSet();
        if (CollectionUtils.isEmpty(getAttachments()))
        {
            return notInlineAttachments;
        }

        for (IInboundMailAttachment attachment : attachments)
        {
            if (!attachment.isInline())
            {
                notInlineAttachments.add(attachment);
            }
        }

        return notInlineAttachments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getOriginalMessage()
    {
        return originalMessage;
    }

    /**
     * Получить данные приоритета письма
     *
     * @return приоритет почты или null
     */
    public String getPriority()
    {
        return getHeaders().get("X-Priority");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public IInboundMailAddress[] getRecipients()
    {
        return recipients;
    }

    /**
     * Возвращает список всех полей получателей разделённых разделителем
     * 
     * @return список всех полей получателей разделённых разделителем
     */
    public String getRecipientsAsString()
    {
        return getRecipientsAsString(AddressType.ALL);
    }

    /**
     * Получить данные ReplyTo
     *
     * @return данные ReplyTo или пустое множество
     */
    public Set<String> getReplyTo()
    {
        String header = getHeaders().get("Reply-To");

        Set<String> result = Sets.newHashSet();

        if (StringUtilities.isEmptyTrim(header))
        {
            return result;
        }
        // Splits the raw header on ';' only; comma-separated addresses stay in one element.
        result.addAll(Arrays.asList(header.split(";")));

        return result;
    }

   /**
     * Получить размер письма в байтах
     *
     * @return размер письма в байтах
     */
    public Long getSize()
    {
        byte[] bytes = getOriginalMessage();
        if (bytes != null && bytes.length > 0)
        {
            return (long) bytes.length;
        }
        // When no original bytes are stored they are fetched once and cached in the field; later
        // calls return the cached length.
        setOriginalMessage(mailProcessHelper.obtainOriginalMessageData(this));
        return (long) getOriginalMessage().length;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubject()
    {
        return subject;
    }

    /**
     * Возвращает список полей TO разделённых разделителем
     * 
     * @return список полей TO разделённых разделителем
     */
    @Override
    public String getToAsString()
    {
        return getRecipientsAsString(AddressType.TO);
    }

    public void setAttachments(List<? extends IInboundMailAttachment> attachments)
    {
        // Unchecked cast: a list of another IInboundMailAttachment type is accepted here but fails
        // later when serialized or iterated as InboundMailAttachment.
        this.attachments = (List<InboundMailAttachment>)attachments;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHtmlBody(String htmlBody)
    {
        this.htmlBody = htmlBody;
    }

    public void setFrom(IInboundMailAddress from)
    {
        this.from = (InboundMailAddress)from;
    }

    public void setHeader(String header)
    {
        this.header = header;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOriginalMessage(byte[] originalMessage)
    {
        this.originalMessage = originalMessage;
    }

    public void setRecipients(IInboundMailAddress[] recipients)
    {
        this.recipients = recipients;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * Преобразует json представление поля {@link #attachments} к полю.
     * Свойство {@link #FLD_ATTACHMENTS} может отсутствовать.
     * 
     * @param obj json представление письма
     */
    private void convertAttachmentsFromJsonObject(JsonObject obj)
    {
        JsonArray attachmentsAsJson = InboundMailJsonHelper.getJsonPropertyAsArray(obj, FLD_ATTACHMENTS);
        if (null != attachmentsAsJson)
        {
            for (JsonElement attach : attachmentsAsJson)
            {
                InboundMailAttachment attachemnt = new InboundMailAttachment();
                attachemnt.converFromJsonObject((JsonObject)attach);
                attachments.add(attachemnt);
            }
        }
    }

    /**
     * Преобразует json представление поля {@link #recipients} к полю.
     * Свойство {@link #FLD_RECIPIENTS} может отсутствовать.
     * 
     * @param obj json представление письма
     */
    private void convertRecipientsFromJsonObject(JsonObject obj)
    {
        JsonArray recipientsAsJson = InboundMailJsonHelper.getJsonPropertyAsArray(obj, FLD_RECIPIENTS);
        if (null != recipientsAsJson)
        {
            // Builds a typed InboundMailAddress array so the decoded result matches the map path.
            recipients = (InboundMailAddress[])Array.newInstance(InboundMailAddress.class, recipientsAsJson.size());
            int i = 0;
            for (JsonElement rec : recipientsAsJson)
            {
                InboundMailAddress recipient = new InboundMailAddress();
                recipient.converFromJsonObject((JsonObject)rec);
                recipients[i++] = recipient;
            }
        }
    }

    private String getRecipientsAsString(AddressType type)
    {
        StringBuffer result = new StringBuffer("");
        // Fails with NullPointerException when recipients were never set; an empty array gives "".
        for (IInboundMailAddress mailAddress : getRecipients())
        {
            // ALL includes every address regardless of type, e.g. TO a and CC b give "a;b".
            if (type.equals(mailAddress.getAddressType()) || type == AddressType.ALL)
            {
                if (result.length() > 0)
                {
                    result.append(';');
                }
                result.append(mailAddress.getAddress());
            }
        }
        return result.toString();
    }

    /**
     * Вернёт правду, если имя вложения содержит {@code smime.p7s}, либо тип содержимого вложения
     * содержит {@code application/pkcs7-signature} и данные вложения не null.
     *
     * @param attachment аттач почты
     *
     * @return правду, если данный аттач содержит цифровую подпись
     */
    private boolean isDigitalSignature(IInboundMailAttachment attachment)
    {
        LOG.debug("Contains smime.p7s: " + Boolean.toString(StringUtilities.containsIgnoreCaseSafe("smime.p7s", attachment.getFilename())));
        LOG.debug("Contains application/pkcs7-signature: " + Boolean.toString(StringUtilities.containsIgnoreCaseSafe("application/pkcs7-signature", attachment.getContentType())));
        LOG.debug("attachment.getData() != null: " + Boolean.toString(attachment.getData() != null));

        // A signature is a file named with smime.p7s, or a pkcs7-signature part whose data is
        // non-null; the name check alone does not require data.
        if (!StringUtilities.containsIgnoreCaseSafe("smime.p7s", attachment.getFilename()) && !(StringUtilities.containsIgnoreCaseSafe("application/pkcs7-signature", attachment.getContentType()) && attachment.getData() != null))
        {
            return false;
        }
        return true;
    }

    /**
     * Если письмо содержит цифровую подпись, то метод вернет множество данных подписи
     * в кодировке Base64.
     *
     * @return множество подписей
     */
    private Set<String> retrieveDigitalSignatures()
    {
        LOG.debug("Trying to retrieve digital signatures...");
        Set<String> signatures = Sets.newHashSet();
        LOG.debug("Message contains signed content: " + Boolean.toString(getContentType() != null && getContentType().contains("multipart/signed")));
        LOG.debug("Message attachments are not null: " + Boolean.toString(getAttachments() != null));
        // Signatures are looked for only in multipart/signed messages, so a p7s file in another
        // message is ignored.
        if (getContentType() != null && getContentType().contains("multipart/signed") && getAttachments() != null)
        {
            LOG.debug("Start iterating over attachments...");
            for (IInboundMailAttachment attachment : getAttachments())
            {
                LOG.debug("Processing " + attachment.getFilename() + " attachment.");
                if (isDigitalSignature(attachment))
                {
                    LOG.debug("Found digital signature! Trying to obtain...");
                    String signature = Base64.encodeBase64String(attachment.getData());
                    LOG.debug("Signature is: " + signature);
                    signatures.add(signature);
                }
            }
        }
        return signatures;
    }

    /**
     * Копирует вложения в массив для сериализации
     * 
     * @return Все вложения в виде массива
     */
    private Object[] serializeAttachments()
    {
        ArrayList<InboundMailAttachment> serialized = new ArrayList<>(attachments);
        return serialized.toArray(new InboundMailAttachment[serialized.size()]);
    }
}
