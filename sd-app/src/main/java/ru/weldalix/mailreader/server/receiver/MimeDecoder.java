/*
 * Turns a JavaMail MimeMessage into an InboundMailMessage holding recipients, sender, subject,
 * plain and HTML bodies, attachments and the raw header block. decode drives the work and calls
 * traverseParts to walk the MIME tree depth-first. The walk appends body text to two shared
 * StringBuilders and collects attachments in one shared list, with addAttachment reading each
 * part's bytes. Passing null builders down the recursion switches a subtree to attachment-only
 * mode. Localized placeholder and file-name text come from the injected MessageFacade, and HTML
 * handling goes through the injected HtmlHelper.
 */
package ru.weldalix.mailreader.server.receiver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.mail.Address;
import javax.mail.IllegalWriteException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

import org.apache.poi.hmef.Attachment;
import org.apache.poi.hmef.HMEFMessage;
import org.apache.poi.hmef.attribute.MAPIStringAttribute;
import org.apache.poi.hsmf.datatypes.MAPIProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.mailreader.server.queue.InboundMailAddress;
import ru.weldalix.mailreader.server.queue.InboundMailAttachment;
import ru.weldalix.mailreader.server.queue.InboundMailMessage;

@Deprecated
@Component
@Singleton
//CHECKSTYLE:OFF
public class MimeDecoder
{
    public static final Logger _log = LoggerFactory.getLogger(MimeDecoder.class.getName());
    /**
     * Appended after every HTML fragment, so two fragments end up as "a\n<p>b\n<p>".
     */
    private static final String HTML_PARTS_SEPARATOR = "\n<p>";
    /**
     * Compared case-insensitively against the content subtype only, so "application/ms-tnef" and
     * "APPLICATION/MS-TNEF" both match.
     */
    private static final String MS_TNEF_CONTENT_TYPE = "ms-tnef";

    @Inject
    MessageFacade messages;
    @Inject
    HtmlHelper htmlHelper;
    @Inject
    Formatters formatters;

    /**
     * Builds one attachment record and copies only the first contentLength bytes of contents, so a
     * buffer that was only partly filled is stored at its real length.
     */
    private static InboundMailAttachment createInboundMailAttachment(String filename, String contentType,
            String contentId, byte[] contents, int contentLength, String disposition)
    {
        InboundMailAttachment newAttachment = new InboundMailAttachment();
        newAttachment.setFilename(filename);
        // Drops everything from the first semicolon on, so "text/plain; charset=UTF-8" is stored
        // as "text/plain".
        newAttachment.setContentType(contentType.replaceAll(";\\s*.+$", ""));
        newAttachment.setContentId(contentId);
        newAttachment.setData(Arrays.copyOf(contents, contentLength));
        newAttachment.setDisposition(disposition);
        _log.info("Attachment added: " + filename);
        return newAttachment;
    }

    /**
     * Fills the result in a fixed order: recipients, subject, sender, then bodies and attachments
     * from one tree walk, then the header block and, optionally, the serialized original.
     * Exceptions from header access, HTML conversion or writeTo propagate to the caller.
     */
    public InboundMailMessage decode(MimeMessage message, boolean saveOriginal) throws Exception
    {
        InboundMailMessage decoded = new InboundMailMessage();

        List<InboundMailAddress> resultAddrs = new ArrayList<>();
        // Address type codes are 0 for To, 1 for Cc and 2 for Bcc, and the sender gets 3 in
        // extractFirstAddress. An absent header adds nothing.
        addAddresses(resultAddrs, message.getRecipients(Message.RecipientType.TO), 0);
        addAddresses(resultAddrs, message.getRecipients(Message.RecipientType.CC), 1);
        addAddresses(resultAddrs, message.getRecipients(Message.RecipientType.BCC), 2);
        decoded.setRecipients(resultAddrs.toArray(new InboundMailAddress[resultAddrs.size()]));

        decoded.setSubject(decodeMessageSubject(message));

        Address[] addresses;
        try
        {
            // A From header that fails to parse is treated like a missing one.
            addresses = message.getFrom();
        }
        catch (MessagingException e)
        {
            addresses = null;
        }

        if ((null == addresses) || (0 == addresses.length))
        {
            try
            {
                // A missing Return-Path header also leads to the From fallback below.
                String returnPath = message.getHeader("Return-Path", null);
                if (returnPath == null)
                {
                    throw new MessagingException("No Return-Path header");
                }
                // Parsing is strict, so a malformed Return-Path also ends in the catch below.
                addresses = InternetAddress.parseHeader(returnPath, true);
            }
            catch (MessagingException e)
            {
                // As a last resort, the raw From text becomes the personal name of an address
                // whose email part is empty.
                String from = message.getHeader("From", null);
                addresses = new Address[]{new InternetAddress("", from)};
            }
        }

        decoded.setFrom(extractFirstAddress(addresses));
        // The date is the time of decoding, not the message's Date header.
        decoded.setDate(new Date());
        List<InboundMailAttachment> attachments = new ArrayList<>();

        StringBuilder text = new StringBuilder();
        StringBuilder html = new StringBuilder();
        // Walks depth-first and fills both builders and the attachment list in document order.
        traverseParts(message, attachments, text, html);

        decoded.setAttachments(attachments);
        decoded.setBody(text.toString());
        decoded.setHtmlBody(html.toString());
        decoded.setHeader(extractHeader(message));

        if (saveOriginal)
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Serializes the message as it stands after traverseParts, which can change headers of
            // its parts.
            message.writeTo(os);
            os.close();
            decoded.setOriginalMessage(os.toByteArray());
        }

        return decoded;
    }

    /**
     * Joins all raw header lines with '\n' and adds no trailing newline, so a message without
     * headers yields an empty string.
     */
    public String extractHeader(MimeMessage message) throws MessagingException
    {
        StringBuffer result = new StringBuffer("");
        Enumeration<String> headers = message.getAllHeaderLines();

        if (headers.hasMoreElements())
        {
            result.append(headers.nextElement());
        }

        while (headers.hasMoreElements())
        {
            result.append('\n').append(headers.nextElement());
        }

        return result.toString();
    }

    /**
     * Appends one entry per address in array order, each tagged with the given type code; a null
     * array is a no-op.
     */
    private void addAddresses(List<InboundMailAddress> resultAddrs, Address[] recipients, int type)
    {
        if (recipients == null)
        {
            return;
        }

        for (Address addr : recipients)
        {
            // Currently only INetAddress instances are supported
            if (!(addr instanceof InternetAddress))
            {
                continue;
            }

            InternetAddress iaddr = (InternetAddress)addr;
            InboundMailAddress resultAddr = new InboundMailAddress();
            resultAddr.setAddress(iaddr.getAddress());
            resultAddr.setName(iaddr.getPersonal());
            resultAddr.setAddressType(type);
            resultAddrs.add(resultAddr);
        }
    }

    /**
     * Reads the whole part into memory and appends one attachment, or one attachment per file
     * embedded in MS-TNEF content. A part whose size is unknown (getSize below zero) adds nothing
     * at all.
     */
    private void addAttachment(Part part, List<InboundMailAttachment> attachments) throws MessagingException, IOException
    {
        String filename = part.getFileName();
        ContentType ct = new ContentType(part.getContentType());
        // Without a file name, one is built from the localized prefix, the current attachment
        // count and the current time. With two attachments already collected, the result is the
        // prefix plus "2_" plus the time in dd.MM.yyyy_HH-mm form, plus an extension when the
        // registry knows one for the base type.
        if ((filename == null) || (filename.length() == 0))
        {
            String currentDate = formatters.formatDateTime(new Date(System.currentTimeMillis()), null, "dd.MM.yyyy_HH-mm");
            filename = new StringBuffer(messages.getMessage("MimeDecoder.file"))
                    .append(attachments.size())
                    .append('_')
                    .append(currentDate)
                    .toString();
            String baseType = ct.getBaseType();
            String ext = MimeTypeRegistry.getFileExtensionByMimeType(baseType);
            if (ext != null)
            {
                filename += "." + ext;
            }
        }
        else
        {
            // A supplied name may hold RFC 2047 encoded words, which are decoded here.
            filename = MimeUtility.decodeText(filename);
        }

        // Extract cid
        String contentId = part instanceof MimePart ? ((MimePart)part).getContentID() : null;
        if (null != contentId)
        {
            contentId = contentId.trim();
            // Strips one pair of angle brackets, so "<part1>" becomes "part1"; a value without
            // brackets is kept as trimmed.
            contentId = contentId.substring(contentId.startsWith("<") ? 1 : 0,
                    contentId.length() - (contentId.endsWith(">") ? 1 : 0));
        }

        if (part.getSize() >= 0)
        {
            int s = part.getSize();
            InputStream is = part.getInputStream();
            // The buffer is sized from getSize and never grows, so at most that many bytes are
            // kept.
            byte[] data = new byte[s];
            try
            {
                // a single read may return only part of the data
                int length = 0;
                int read;
                while (length < s && (read = is.read(data, length, s - length)) != -1)
                {
                    length += read;
                }
                if (MS_TNEF_CONTENT_TYPE.equalsIgnoreCase(ct.getSubType()))
                {
                    // Unpack the attachments contained in the MS-TNEF data
                    _log.info("Attachment is MS-TNEF: " + filename);
                    // The TNEF container itself is not added; each file inside it becomes a
                    // separate attachment.
                    HMEFMessage hmefMessage = new HMEFMessage(new ByteArrayInputStream(Arrays.copyOf(data, length)));
                    for (Attachment attachment : hmefMessage.getAttachments())
                    {
                        String disposition = MAPIStringAttribute.getAsString(
                                attachment.getMAPIAttribute(MAPIProperty.ATTACH_DISPOSITION));
                        // Every embedded file shares the outer part's content type and Content-ID,
                        // and a missing MAPI disposition defaults to "attachment".
                        attachments.add(createInboundMailAttachment(attachment.getLongFilename(), part.getContentType(),
                                contentId, attachment.getContents(), attachment.getContents().length,
                                disposition != null ? disposition : "attachment"));
                    }
                }
                else
                {
                    // The count of bytes actually read, not s, decides how much is kept when the
                    // stream ended early.
                    attachments.add(createInboundMailAttachment(filename, part.getContentType(), contentId, data, length,
                            part.getDisposition()));
                }
            }
            finally
            {
                // The stream is closed whether the copy or the TNEF parsing succeeds or throws.
                is.close();
            }
        }
    }

    /**
     * Reads the raw Subject header, unfolds continuation lines and decodes encoded words. It then
     * decodes again any "=?UTF-8" encoded words still left in the result. An absent header gives
     * an empty string.
     */
    private String decodeMessageSubject(MimeMessage message) throws MessagingException, UnsupportedEncodingException
    {
        String subject = message.getHeader("Subject", null);
        subject = subject != null ? subject : "";
        subject = MimeUtility.unfold(subject);
        subject = MimeUtility.decodeText(subject);

        // Splits on the case-sensitive marker. The text before the first marker is kept as is, and
        // each later piece gets the marker put back and is decoded on its own.
        String[] subjParts = StringUtilities.isEmpty(subject) ? new String[]{""} : subject.split("=\\?UTF-8");

        StringBuilder sb = new StringBuilder(subjParts[0]);
        for (int i = 1; i < subjParts.length; i++)
        {
            sb.append(MimeUtility.decodeText("=?UTF-8" + subjParts[i]));
        }

        return sb.toString();
    }

    /**
     * Returns the first InternetAddress of the array, tagged with type 3, or null when the array
     * is null or holds no InternetAddress.
     */
    private InboundMailAddress extractFirstAddress(Address[] addrs)
    {
        List<InboundMailAddress> fromAddrs = new ArrayList<>(1);
        addAddresses(fromAddrs, addrs, 3);

        if (!fromAddrs.isEmpty())
        {
            return fromAddrs.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Finds a part in alternative nested multipart with the given mime type.
     */
    private Part findPartInAlternativeMultipart(Multipart parts, String mimeType) throws MessagingException,
            IOException
    {
        // Checks children in order and returns the first one of the requested type that it
        // reaches.
        int count = parts.getCount();
        for (int i = 0; i < count; i++)
        {
            Part subPart = parts.getBodyPart(i);
            if (subPart.isMimeType(mimeType))
            {
                return subPart;
            }

            if (subPart.getContent() instanceof Multipart)
            {
                return findPartInAlternativeMultipart((Multipart)subPart.getContent(), mimeType);
            }
        }

        return null;
    }

    /**
     * Text content of a part; an unknown charset gives the readable placeholder, as for a body.
     */
    private String getTextContent(Part part) throws MessagingException, IOException
    {
        try
        {
            return (String)part.getContent();
        }
        catch (UnsupportedEncodingException e)
        {
            _log.warn("", e);
            return messages.getMessage("MimeDecoder.badEncodingContent");
        }
    }

    /**
     * Remove header ignoring write restrictions
     */
    private void removeHeaderSafe(Part part, String headerName) throws MessagingException
    {
        // A part of a read-only message throws IllegalWriteException; that is only logged, and the
        // header stays in place.
        try
        {
            part.removeHeader(headerName);
        }
        catch (IllegalWriteException e)
        {
            _log.warn(e.getMessage(), e);
        }
    }

    /**
     * Decides for each part whether it feeds the bodies, becomes an attachment, or both, and
     * recurses into multiparts. text and html are always both null or both non-null. Null means
     * the part lies under a multipart/alternative whose text and HTML were already taken, so only
     * attachments are collected.
     */
    private void traverseParts(Part part, List<InboundMailAttachment> attachments, StringBuilder text,
            StringBuilder html) throws MessagingException, IOException
    {
        // A part with no content type is skipped entirely, including its children.
        if (part.getContentType() == null)
        {
            return;
        }
        // Must run before getDisposition, so that a blank Content-Disposition header is already
        // gone when the disposition is read.
        updateHeaders(part);
        String disposition = part.getDisposition();
        boolean isInline = "inline".equalsIgnoreCase(disposition);
        boolean isAttachment = "attachment".equalsIgnoreCase(disposition);
        // always handle explicit attachments
        if (isAttachment)
        {
            addAttachment(part, attachments);
            return;
        }
        boolean wasAttached = false;
        // trying force inline attachment parts
        if (isInline && !part.isMimeType("multipart/*"))
        {
            // An inline part that is not a multipart becomes an attachment but still falls
            // through, so inline text also lands in the body.
            addAttachment(part, attachments);
            wasAttached = true;
        }
        else if (StringUtilities.isEmpty(disposition) && part.isMimeType("message/*"))
        {
            try
            {
                part.setDisposition(Part.ATTACHMENT);
            }
            catch (MessagingException msgExc)
            {
                _log.info("", msgExc);
            }
            addAttachment(part, attachments);
            wasAttached = true;
        }

        Object content;
        try
        {
            content = part.getContent();
        }
        catch (UnsupportedEncodingException e)
        {
            _log.warn("", e);
            // An unknown charset becomes the localized placeholder and an IOException becomes its
            // message text. Both are Strings, so they are appended to the body below.
            content = messages.getMessage("MimeDecoder.badEncodingContent");
        }
        catch (IOException e)
        {
            _log.warn("", e);
            content = e.getMessage();
        }

        if (content instanceof String)
        {
            if ((text != null) && (html != null))
            {
                String stringContent = (String)content;
                // HTML goes to the HTML body sanitized and to the text body converted, and any
                // failure aborts the whole decode with a RuntimeException.
                if (part.isMimeType("text/html"))
                {
                    try
                    {
                        html.append(htmlHelper.sanitizeHtml(stringContent)).append(HTML_PARTS_SEPARATOR);
                        text.append(HtmlHelper.convertHtmlToPlainText(stringContent)).append('\n');
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(messages.getMessage("MimeDecoder.ErrorWhileConvertingHTML"), e);
                    }
                }
                else
                {
                    // Any other string type is appended raw to the text body and converted for the
                    // HTML body.
                    text.append(stringContent).append('\n');
                    html.append(htmlHelper.convertPlainTextToHtml(stringContent)).append(HTML_PARTS_SEPARATOR);
                }
            }

            // Every string part other than text/plain is also kept as an attachment, so a
            // text/html body part appears both in the body and in the list.
            if (!wasAttached && !part.isMimeType("text/plain"))
            {
                addAttachment(part, attachments);
            }
        }
        else if (content instanceof Multipart)
        {
            Multipart parts = (Multipart)content;
            int count = parts.getCount();
            boolean addAttachmentsOnly = false;

            /*
             * For the case of multipart/alternative the safest way to handle it is to parse only inner text and html
             * parts, and add all other parts like attachments. Sometimes a client sends text and html message body
             * parts to the mail system, but another client sends text and html as multipart alternative.
             * WARNING: this does not apply to nested parts (sub-parts)
             */
            if (part.isMimeType("multipart/alternative") && (count > 0))
            {
                // The children are used as the bodies only when both a text/plain and a text/html
                // part are found. Otherwise the children are walked normally and each text part
                // contributes as usual.
                Part chosenPart = findPartInAlternativeMultipart(parts, "text/plain");
                if ((chosenPart != null) && (text != null))
                {
                    String textPart = getTextContent(chosenPart);
                    chosenPart = findPartInAlternativeMultipart(parts, "text/html");
                    if ((chosenPart != null) && (html != null))
                    {
                        String htmlPart = getTextContent(chosenPart);
                        text.append(textPart).append('\n');
                        html.append(htmlHelper.sanitizeHtml(htmlPart)).append(HTML_PARTS_SEPARATOR);
                        // From here the children are walked with null builders, so their text is
                        // not appended twice while their attachments are still collected.
                        addAttachmentsOnly = true;
                    }
                }
            }

            for (int i = 0; i < count; i++)
            {
                traverseParts(parts.getBodyPart(i), attachments, addAttachmentsOnly ? null : text,
                        addAttachmentsOnly ? null : html);
            }
        }
        else if (content instanceof InputStream)
        {
            ((InputStream)content).close();
            // The stream from getContent is already closed, and addAttachment opens its own
            // through getInputStream.
            if (!wasAttached)
            {
                addAttachment(part, attachments);
            }
        }
        else if (!wasAttached)
        {
            // Any other content object, such as a parsed nested message, is stored as an
            // attachment.
            addAttachment(part, attachments);
        }
    }

    private void updateHeaders(Part part) throws MessagingException
    {
        // Only MimePart instances can be inspected; other Part kinds pass through unchanged.
        if (part instanceof MimePart)
        {
            MimePart mimePart = (MimePart)part;
            if (StringUtilities.isEmpty(mimePart.getHeader("Content-Disposition", null)))
            {
                // Drop an empty Content-Disposition header
                removeHeaderSafe(part, "Content-Disposition");
            }
        }
    }
}
