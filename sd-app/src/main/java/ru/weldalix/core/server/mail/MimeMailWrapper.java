/*
 * Collects the parts of an outgoing mail (sender, recipient sets, subject, body text, custom
 * headers, attachments and inline resources) in mutable fields, then turns them into either a
 * JavaMail MimeMessage (toMimeMessage) or an ImageEmail (email). Callers fill the wrapper through
 * the add/set methods first and convert last; both converters read the same fields, and
 * toMimeMessage also rewrites the body buffer and the attachment list when the body carries
 * embedded images. addContentPart is the common route for attachments and inline parts and flips
 * the wrapper into multipart mode. The static helpers check recipient addresses with a simple
 * character-position test.
 */
package ru.weldalix.core.server.mail;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.javamail.JavaMailSender;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.mail.imageconvertor.ImageConvertedMessage;
import ru.weldalix.core.server.mail.imageconvertor.MailMessageImageParser;
import ru.weldalix.core.server.mail.util.DataSourceResolverImpl;
import ru.weldalix.core.server.mail.util.ImageEmail;
import ru.weldalix.metainfo.shared.elements.mail.ISendMailParameters;

/**
 * См. описание {@link IMimeMailWrapper}.
 */
public class MimeMailWrapper implements IMimeMailWrapper
{
    public static final String TEXT_PLAIN = "text/plain";
    public static final String TEXT_HTML = "text/html";

    /**
     * Zero-length typed array passed to Set.toArray so the result is an InternetAddress[] sized to
     * the set, as setRecipients and setReplyTo need.
     */
    public static final InternetAddress[] IAAT = new InternetAddress[0];

    public static final String CRLF = "\r\n";

    /**
     * Атрибут класса, содержащий логгер
     */
    private static final Logger _log = LoggerFactory.getLogger(MimeMailWrapper.class);
    /**
     * <PRE>
     * Стандартный список полей заголовков письма.
     *
     * </PRE>
     */
    public static final ArrayList<String> HEADER_NAMES = Lists.newArrayList("return-path", // ADDR_FIELD
            "received", "resent-date", // SINGLE_FIELD
            "resent-from", // ADDR_FIELD | GROUP | SINGLE
            "resent-sender", // ADDR_FIELD | SINGLE_FIELD
            "resent-to", // ADDR_FIELD | GROUP
            "resent-cc", // ADDR_FIELD | GROUP
            "resent-bcc", // ADDR_FIELD | GROUP
            "resent-message-id", // SINGLE_FIELD
            "date", // SINGLE_FIELD
            "from", // ADDR_FIELD | GROUP | SINGLE
            "sender", // ADDR_FIELD | SINGLE_FIELD
            "reply-to", // ADDR_FIELD | GROUP
            "to", // ADDR_FIELD | GROUP
            "cc", // ADDR_FIELD | GROUP
            "bcc", // ADDR_FIELD | GROUP
            "message-id", // SINGLE_FIELD
            "in-reply-to", // SINGLE_FIELD // Identifier
            "references", // SINGLE_FIELD // Identifier
            "subject", // SINGLE_FIELD
            "comments", "keywords", // SINGLE_FIELD | SEPARATOR_COMMA
            "errors-to", // ADDR_FIELD | GROUP | SINGLE | SEPARATOR_COMMA - не RFC822
            "mime-version", // SINGLE_FIELD
            "content-type", // SINGLE_FIELD
            "content-transfer-encoding", // SINGLE_FIELD
            "content-md5", // SINGLE_FIELD
            ":", // SINGLE_FIELD
            "content-length", // SINGLE_FIELD
            "status" // - не RFC822
    );

    public static boolean hasValidAddresses(IMimeMailWrapper message)
    {
        // The cast means this overload only works for MimeMailWrapper instances; other
        // IMimeMailWrapper implementations raise ClassCastException.
        return hasValidAddresses(((MimeMailWrapper)message).getAllRecipients());
    }

    public static boolean hasValidAddresses(MimeMessage message)
    {
        Address addresses[];
        // Проверяем, что у сообщения вообще есть адреса.
        try
        {
            // A MessagingException here is logged and reported as "no valid addresses" rather than
            // rethrown.
            addresses = message.getAllRecipients();
        }
        catch (MessagingException e)
        {
            _log.error(e.getMessage(), e);
            return false;
        }
        return hasValidAddresses(addresses);
    }

    public static boolean isValidAddress(String address)
    {
        boolean isValid = true;
        if (null == address)
        {
            isValid = false;
        }
        else if (1 > address.indexOf('@'))
        {
            isValid = false;
        }
        else if (0 == address.indexOf('.'))
        {
            isValid = false;
        }
        else if (address.indexOf('@') - 1 == address.indexOf('.'))
        {
            isValid = false;
        }
        else if (-1 < address.indexOf("@."))
        {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Empty or null arrays count as invalid, so a message with no recipients is never accepted.
     */
    private static boolean hasValidAddresses(Address addresses[])
    {
        if (null == addresses || 0 == addresses.length)
        {
            return false;
        }

        // Проверяем их на формат
        for (int i = 0; i < addresses.length; i++)
        {
            // toString of an InternetAddress includes the personal name when one is set, so the
            // test runs on the formatted form, not only on the bare address.
            if (!MimeMailWrapper.isValidAddress(addresses[i].toString()))
            {
                return false;
            }
        }

        // Если так, то считаем,
        // что все это имеет
        // status - valid.
        return true;
    }

    /**
     * Plain text until setContentType or setText(text, type) picks another type; toMimeMessage
     * compares against TEXT_PLAIN to choose between the plain and HTML layouts.
     */
    private String contentType = MimeMailWrapper.TEXT_PLAIN;
    /**
     * Set by addContentPart and never reset; once any attachment or inline part exists,
     * toMimeMessage always builds a multipart body.
     */
    private boolean isMultipart;
    /**
     * Used both to encode personal names and file names and to label the body's Content-Type; the
     * constructor fills it from the parameters or the JVM file.encoding.
     */
    private String charset;

    /**
     * Body text; addText appends to it, setText replaces it, and toMimeMessage may swap it for the
     * image-converted body.
     */
    private StringBuffer text = new StringBuffer();

    private final List<MimeBodyPart> attachmentsParts = new ArrayList<MimeBodyPart>();
    private final List<MimeBodyPart> inlineParts = new ArrayList<MimeBodyPart>();
    /**
     * HashSets collapse duplicate addresses within one role but keep no insertion order; the same
     * address in To and Cc is kept in both sets.
     */
    private final Set<InternetAddress> replyTo = new HashSet<InternetAddress>();
    private final Set<InternetAddress> recipients_to = new HashSet<InternetAddress>();
    private final Set<InternetAddress> recipients_cc = new HashSet<InternetAddress>();
    private final Set<InternetAddress> recipients_bcc = new HashSet<InternetAddress>();
    private boolean apacheCommonsEmailEnabled = false;
    private InternetAddress from;
    private String subject;
    private boolean transliterateSubject;
    /**
     * Custom headers, copied onto the result after everything else so they override headers the
     * conversion set itself.
     */
    private final InternetHeaders headers = new InternetHeaders();

    /**
     * A null params fails with NullPointerException, which is not caught; only FxException is
     * caught, so a bad sender address just leaves from unset.
     */
    public MimeMailWrapper(ISendMailParameters params)
    {
        // Параметры почты (params) должны быть НЕ НУЛЕВЫМИ!!!
        try
        {
            // charset is read before setFrom runs so the sender's personal name is encoded with
            // the configured charset.
            charset = params.getCharacterEncoding();
            transliterateSubject = params.isTransliterateSubject();
            setFrom(params.getName(), params.getFrom());
        }
        catch (FxException e)
        {
            _log.error("Error initializating MimeMailWrapper", e);
        }
        // кодировка по умолчанию
        if (StringUtilities.isEmpty(charset))
        {
            // Fallback when the parameters give no encoding, so later encoding calls get a
            // non-empty charset.
            charset = System.getProperty("file.encoding");
        }
    }

    /**
     * Подобно {@link #addCc(InternetAddress)}.
     */
    public void addBcc(InternetAddress address)
    {
        // No null check here, unlike addReplyTo; a null is stored in the set.
        recipients_bcc.add(address);
    }

    /**
     * Подобно {@link #addCc(InternetAddress)}.
     */
    public void addBcc(String personal, String email)
    {
        // getEmailAddress throws FxException for a null, unparsable or multi-address email, so
        // nothing is added in that case.
        addBcc(getEmailAddress(email, personal));
    }

    /**
     * Добавить получателя копии (Cc).
     */
    public void addCc(InternetAddress address)
    {
        recipients_cc.add(address);
    }

    /**
     * Подобно {@link #addCc(InternetAddress)}.
     */
    public void addCc(String personal, String email)
    {
        addCc(getEmailAddress(email, personal));
    }

    /**
     * Добавляет адрес для ответа
     */
    public void addReplyTo(InternetAddress address)
    {
        if (null != address)
        {
            replyTo.add(address);
        }
    }

    /**
     * Добавляет адрес для ответа по имени и адресу
     */
    public void addReplyTo(String personal, String email)
    {
        // Unlike addReplyTo(InternetAddress), an invalid address throws FxException instead of
        // being skipped.
        replyTo.add(getEmailAddress(email, personal));
    }

    @Override
    public void addText(String text)
    {
        this.text.append(text);
    }

    /**
     * Добавить основного получателя(To).
     */
    public void addTo(InternetAddress address)
    {
        recipients_to.add(address);
    }

    /**
     * Добавить основного получателя(To).
     */
    @Override
    public void addTo(String personal, String email)
    {
        addTo(getEmailAddress(email, personal));
    }

    /**
     * Подобно {@link #attachFile(String)}.
     *
     * @param src - источник содержимого вложения(с соответствующим MimeType)
     */
    public void attachFile(DataSource src)
    {
        // The part's file name is taken from the data source itself.
        attachFile(src, src.getName());
    }

    /**
     * Подобно {@link #attachFile(String)}.
     *
     * @param src - источник содержимого вложения(с соответствующим MimeType)
     * @param filename - задаваемое имя вложения (может быть null)
     */
    @Override
    public void attachFile(DataSource src, String filename)
    {
        try
        {
            // Failures surface as FxException wrapping the MessagingException, after logging the
            // file name.
            addContentPart(src, filename, attachmentsParts);
        }
        catch (MessagingException e)
        {
            _log.error("Attachment to " + filename + " is failed.", e);
            throw new FxException(e);
        }
    }

    /**
     * Подобно {@link #attachFile(String)}.
     */
    public void attachFile(File file)
    {
        attachFile(new FileDataSource(file), file.getName());
    }

    /**
     * Добавляет вложение из файла #filename.
     *
     * @param filename путь к файлу.
     */
    public void attachFile(String filename)
    {
        attachFile(new File(filename));
    }

    /**
     * Отключает использование Apache Commons Email.
     */
    public void disableApacheCommonsEmail()
    {
        apacheCommonsEmailEnabled = false;
    }

    /**
     * Builds the ImageEmail form of the same data; unlike toMimeMessage, the body is not scanned
     * for embedded images here and the default charset label is UTF-8.
     */
    public ImageEmail email() throws Exception
    {
        ImageEmail email = new ImageEmail();
        final String contType;
        if (!StringUtilities.isEmpty(charset))
        {
            // Example: contentType "text/html" and charset "UTF-8" give "text/html;
            // charset=UTF-8".
            contType = contentType + "; charset=" + charset;
        }
        else
        {
            // кодировка по умолчанию
            contType = contentType + "; charset=UTF-8";
        }
        email.updateContentType(contType);
        String subject = this.subject;
        if (isTransliterateSubject())
        {
            subject = ru.weldalix.commons.server.utils.StringUtilities.transliterate(subject);
        }
        email.setSubject(subject);
        // Reads from without a null check, so the sender must have been set (constructor or
        // setFrom) before calling this.
        if (!StringUtilities.isEmpty(from.getPersonal()))
        {
            email.setFrom(from.getAddress(), from.getPersonal());
        }
        else
        {
            email.setFrom(from.getAddress());
        }
        if (!replyTo.isEmpty())
        {
            email.setReplyTo(replyTo);
        }
        if (!recipients_to.isEmpty())
        {
            email.setTo(recipients_to);
        }
        if (!recipients_bcc.isEmpty())
        {
            email.setBcc(recipients_bcc);
        }
        if (!recipients_cc.isEmpty())
        {
            email.setCc(recipients_cc);
        }
        if (!StringUtilities.isEmpty(text.toString()))
        {
            email.setMsg(text.toString());
        }
        email.setSentDate(new Date());
        Enumeration<Header> headerEnumeration = getHeaders().getAllHeaders();
        // Headers with a repeated name collapse to one map entry, the last value read winning.
        Map<String, String> headers = Maps.newHashMap();
        while (headerEnumeration.hasMoreElements())
        {
            Header header = headerEnumeration.nextElement();
            headers.put(header.getName(), header.getValue());
        }
        email.setHeaders(headers);
        // Вложения делятся на два типа - встраиваемые, и обычные.
        // >Обычные прицепляются  к письму, открываются стандартными средствами ОС,
        // >встраиваемые - собственно предназначены для отображения внутри тела HTML

        List<DataSource> attachments = getListDSFromParts(attachmentsParts);
        // Inline parts are not attached directly; they reach the email only through the resolver
        // below, together with the attachments.
        List<DataSource> inlines = getListDSFromParts(inlineParts);
        // Each attachment's name is RFC 2047 encoded and used both as its name and its
        // description.
        attachAllDS(email, attachments);
        DataSourceResolverImpl resolver = new DataSourceResolverImpl(attachments, inlines);
        email.setDataSourceResolver(resolver);
        return email;
    }

    /**
     * Включает использование Apache Commons Email.
     */
    public void enableApacheCommonsEmail()
    {
        apacheCommonsEmailEnabled = true;
    }

    /**
     * Order is To, then Cc, then Bcc; an address present in two roles appears twice.
     */
    public Address[] getAllRecipients()
    {
        List<InternetAddress> v = Lists.newArrayList();

        // в v собираем всех получателей: TO, CC и BCC.
        v.addAll(recipients_to);
        v.addAll(recipients_cc);
        v.addAll(recipients_bcc);

        Address res[] = new Address[v.size()];

        int j = 0;
        // Copies the list into an Address[] one by one; the result has exactly v.size() entries.
        for (Iterator<InternetAddress> i = v.iterator(); i.hasNext();)
        {
            final Address adr = i.next();
            res[j] = adr;
            j++;
        }
        return res;
    }

    public String getContentType()
    {
        return contentType;
    }

    /**
     * Создает утилитарный объект для генерации mime-адреса.
     *
     * @param email
     * @param personal
     * @return
     */
    public InternetAddress getEmailAddress(String email, String personal)
    {
        try
        {
            if (null == email)
            {
                throw new AddressException("Attempt to create InternetAddress with null address.");
            }

            InternetAddress temp[] = InternetAddress.parse(email);

            // Empty input and lists both end here, so a caller always gets a single address or an
            // exception.
            if (null == temp || 1 != temp.length)
            {
                throw new AddressException("Expecting single address: " + email);
            }

            if (null != personal)
            {
                temp[0].setPersonal(personal, charset);
            }

            return temp[0];
        }
        catch (AddressException e)
        {
            _log.error("MailSettings : from settings error " + e.toString());
            throw new FxException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            _log.error("MailSettings : from encoding settings error");
            throw new FxException(e);
        }
    }

    public InternetHeaders getHeaders()
    {
        return headers;
    }

    @Override
    public boolean isApacheCommonsEmail()
    {
        return apacheCommonsEmailEnabled;
    }

    public boolean isTransliterateSubject()
    {
        return transliterateSubject;
    }

    public void setCharSet(String charset)
    {
        this.charset = charset;
    }

    public void setContentType(String contentType)
    {
        // Null or empty values are ignored and the previous type kept.
        if (null != contentType && 0 < contentType.length())
        {
            this.contentType = contentType;
        }
    }

    /**
     * Задает отправителя(From) по адресу.
     */
    public void setFrom(InternetAddress from)
    {
        this.from = from;
    }

    /**
     * Задает отправителя(From) по адресу и отображаемому человеческому имени.
     */
    public void setFrom(String personal, String email)
    {
        setFrom(getEmailAddress(email, personal));
    }

    public void setHeader(String name, String value)
    {
        // Replaces any earlier value for the same header name instead of adding a second one.
        headers.setHeader(name, value);
    }

    /**
     * Задает встраиваемый ресурс.
     *
     * @param src - источник содержимого вложения(с соответствующим MimeType)
     */
    public void setInline(DataSource src)
    {
        setInline(src, src.getName());
    }

    /**
     * Задает встраиваемый ресурс.
     *
     * @param src - источник содержимого вложения(с соответствующим MimeType)
     * @param filename - имя встраиваемого ресурса
     */
    public void setInline(DataSource src, String filename)
    {
        try
        {
            // Like attachFile, but the part lands in inlineParts and is later marked with inline
            // disposition.
            addContentPart(src, filename, inlineParts);
        }
        catch (MessagingException e)
        {
            _log.error("setting inline part to " + filename + " is failed.", e);
            throw new FxException(e);
        }
    }

    /**
     * Задает встраиваемый ресурс.
     *
     * @param file файл с содержимым для встраивания.
     */
    public void setInline(File file)
    {
        setInline(new FileDataSource(file), file.getName());
    }

    /**
     * Задает встраиваемый ресурс.
     *
     * @param filename полное имя файла с содержимым для встраивания.
     */
    public void setInline(String filename)
    {
        setInline(new File(filename));
    }

    /**
     * Устанавливает заголовок сообщения
     *
     * @param subject заголовок сообщения
     */
    @Override
    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * Устанавливает текст тела сообщения
     *
     * @param text тело сообщения
     */
    public void setText(String text)
    {
        // Null or blank text is ignored, so the previous body stays; otherwise the body passes
        // through FileUtils.convertFilesToBase64 and replaces the buffer, unlike addText which
        // appends.
        if (!StringUtilities.isEmptyTrim(text))
        {
            final String base64Value = FileUtils.convertFilesToBase64(text);
            this.text = new StringBuffer(base64Value);
        }
    }

    /**
     * Подобно {@link #setText(String)}.
     *
     * @param text тело сообщения
     * @param contentType mime-type сообщения. Попадает в служебное поле Content-Type.
     */
    public void setText(String text, String contentType)
    {
        // A null text leaves both the content type and the body unchanged.
        if (null != text)
        {
            setContentType(contentType);
            setText(text);
        }
    }

    public void setTransliterateSubject(boolean transliterateSubject)
    {
        this.transliterateSubject = transliterateSubject;
    }

    /**
     * Создает mime-сообщение с помощью mailSender и заполняет его.
     */
    public MimeMessage toMimeMessage(JavaMailSender mailSender) throws MessagingException, IOException
    {
        MimeMessage message = mailSender.createMimeMessage();
        return toMimeMessage(message);
    }

    /**
     * Заполняет переданное mime-сообщение данными письма.
     */
    public MimeMessage toMimeMessage(MimeMessage message) throws MessagingException, IOException
    {
        // Извлечение встроенных изображений из текста сообщения
        ImageConvertedMessage parsedMessage = MailMessageImageParser.parseMessageBody(text.toString());
        String subject = this.subject;
        if (isTransliterateSubject())
        {
            subject = ru.weldalix.commons.server.utils.StringUtilities.transliterate(subject);
        }

        // With a charset the subject is encoded in it; otherwise JavaMail's default is used.
        if (charset != null)
            message.setSubject(subject, charset);
        else
            message.setSubject(subject);

        message.setFrom(from);

        // Built once and used both for the HTML part and for the explicit Content-Type header of a
        // plain body.
        final String contType = contentType + "; charset=" + charset;

        if (!replyTo.isEmpty())
        {
            message.setReplyTo(replyTo.toArray(IAAT));
        }

        if (!recipients_to.isEmpty())
        {
            message.setRecipients(Message.RecipientType.TO, recipients_to.toArray(IAAT));
        }

        if (!recipients_bcc.isEmpty())
        {
            message.setRecipients(Message.RecipientType.BCC, recipients_bcc.toArray(IAAT));
        }

        if (!recipients_cc.isEmpty())
        {
            message.setRecipients(Message.RecipientType.CC, recipients_cc.toArray(IAAT));
        }

        // Simple layout: no attachments, no inline parts and no embedded images in the body.
        if (!isMultipart && !parsedMessage.hasEmbeddedImages())
        {
            if (!MimeMailWrapper.TEXT_PLAIN.equals(contentType))
            {
                // Non-plain types get a multipart/alternative body holding a plain-text version
                // and the original.
                MimeMultipart mp = prepareHtmlMessage(false, contType);
                message.setContent(mp);
            }
            else
            {
                if (null == charset)
                {
                    // Even a text/plain body goes through the HTML-to-text converter, so markup in
                    // it is stripped.
                    message.setText(HtmlHelper.convertHtmlToPlainText(text.toString()));
                }
                else
                {
                    message.setText(HtmlHelper.convertHtmlToPlainText(text.toString()), charset);
                }
                // явно устанавливаем Content-Type, чтобы выставить кодировку
                message.setHeader("Content-Type", contType);
            }
        }
        else
        {
            // Default MimeMultipart subtype is mixed; for HTML it is replaced by the related
            // container below.
            Multipart mp = new MimeMultipart();
            if (!MimeMailWrapper.TEXT_PLAIN.equals(contentType))
            {
                // related wrapper around the alternative pair, so inline parts added below sit
                // next to the HTML that refers to them.
                mp = prepareHtmlMessage(true, contType);

                // конвертирование картинок
                if (parsedMessage.hasEmbeddedImages())
                {
                    // The converted body replaces the buffer first, and the container is rebuilt
                    // from it; the one built just above was made from the unconverted text.
                    text = new StringBuffer(parsedMessage.getMessage());
                    mp = prepareHtmlMessage(true, contType);
                    // Image parts extracted from the body join the attachment list, so the loop
                    // below marks them as attachments.
                    attachmentsParts.addAll(parsedMessage.getImageParts());
                }
            }
            else
            {
                MimeBodyPart mimeBody = new MimeBodyPart();
                // Plain text case: one text part first, attachments and inline parts follow in the
                // mixed container.
                mp.addBodyPart(mimeBody);

                if (null == charset)
                {
                    mimeBody.setText(HtmlHelper.convertHtmlToPlainText(text.toString()));
                }
                else
                {
                    mimeBody.setText(HtmlHelper.convertHtmlToPlainText(text.toString()), charset);
                }

                if (parsedMessage.hasEmbeddedImages())
                {
                    attachmentsParts.addAll(parsedMessage.getImageParts());
                }
            }
            // Inline parts are added with inline disposition, and every other part here, including the
            // extracted images, is marked as a plain attachment.
            for (MimeBodyPart nextMimeBody : attachmentsParts)
            {
                nextMimeBody.setDisposition(Part.ATTACHMENT);
                mp.addBodyPart(nextMimeBody);
            }
            for (MimeBodyPart nextMimeBody : inlineParts)
            {
                nextMimeBody.setDisposition(Part.INLINE);
                mp.addBodyPart(nextMimeBody);
            }
            // Replaces any content the passed message already had.
            message.setContent(mp);
        }

        message.setSentDate(new Date());
        // Applied last, so a custom header such as Content-Type or Date overrides the value set
        // above.
        Enumeration<Header> headerEnumeration = getHeaders().getAllHeaders();
        while (headerEnumeration.hasMoreElements())
        {
            Header header = headerEnumeration.nextElement();
            message.setHeader(header.getName(), header.getValue());
        }

        return message;
    }

    /**
     * Shared by attachFile and setInline; the target list decides whether the part is later marked
     * attachment or inline, and any call switches the wrapper to multipart mode.
     */
    private void addContentPart(DataSource src, String filename, List<MimeBodyPart> contentParts)
        throws MessagingException
    {
        MimeBodyPart mimeBody = new MimeBodyPart();
        mimeBody.setDataHandler(new DataHandler(src));
        if (null != filename)
        {
            // Only given names are encoded; with a null filename the part keeps whatever name the
            // data handler supplies.
            mimeBody.setFileName(packageInFileName(filename));
        }
        contentParts.add(mimeBody);
        isMultipart = true;
    }

    private void attachAllDS(ImageEmail email, List<DataSource> sources) throws Exception
    {
        for (DataSource source : sources)
        {
            email.attach(source, packageInFileName(source.getName()), packageInFileName(source.getName()));
        }
    }

    private List<DataSource> getListDSFromParts(List<MimeBodyPart> parts) throws Exception
    {
        List<DataSource> sources = Lists.newArrayList();
        for (MimeBodyPart part : parts)
        {
            // Returns the original sources the parts were built from, so ImageEmail receives the
            // data without re-reading the MIME parts.
            DataSource ds = part.getDataHandler().getDataSource();
            sources.add(ds);
        }
        return sources;
    }

    private String packageInFileName(String fileName) throws MessagingException
    {
        try
        {
            // RFC 2047 "B" (base64) encoding in the wrapper's charset; pure ASCII names come back
            // unchanged, others become an encoded word of the form =?charset?B?...?=.
            return MimeUtility.encodeText(fileName, charset, "B");
        }
        catch (UnsupportedEncodingException e)
        {
            _log.error("", e);
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /**
     * Plain text goes first and HTML last in the alternative container, since mail clients show
     * the last alternative they support. With withAttachments the pair is nested in a
     * multipart/related so callers can add further parts beside it.
     */
    private MimeMultipart prepareHtmlMessage(boolean withAttachments, String contType) throws MessagingException
    {

        MimeMultipart alternative = new MimeMultipart("alternative");
        MimeBodyPart html = new MimeBodyPart();
        MimeBodyPart text = new MimeBodyPart();

        alternative.addBodyPart(text);
        alternative.addBodyPart(html);
        html.setContent(this.text.toString(), contType);
        // The plain version is derived from the same buffer, so both alternatives always carry the
        // same content.
        text.setText(HtmlHelper.convertHtmlToPlainText(this.text.toString()));

        if (withAttachments)
        {
            MimeMultipart mp = new MimeMultipart("related");
            MimeBodyPart mimeBody = new MimeBodyPart();
            mimeBody.setContent(alternative);
            mp.addBodyPart(mimeBody);
            return mp;
        }
        return alternative;
    }
}
