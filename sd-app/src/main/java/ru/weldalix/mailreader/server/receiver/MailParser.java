/*
 * Walks a message's MIME tree in two independent ways. The recursive parse keeps the first inline
 * plain-text and HTML bodies and collects every other leaf part as a DataSource.
 * parseInlineAndAttachments instead turns each non-body leaf into an InboundMailAttachment
 * carrying a filename, content type, bytes and an inline or attachment disposition. The
 * getDataSourceName override recovers a filename from the raw Content-Disposition header when the
 * superclass fails to parse one.
 */
package ru.weldalix.mailreader.server.receiver;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.mail.util.MimeMessageParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.mailreader.server.queue.InboundMailAttachment;

public class MailParser extends MimeMessageParser
{
    private static final Logger LOG = LoggerFactory.getLogger(MailParser.class);

    protected String plainContent;
    protected String htmlContent;
    protected final List<DataSource> attachmentList;
    protected boolean isMultiPart;
    private final List<DataSource> inlineList;

    public MailParser(MimeMessage message)
    {
        super(message);
        this.isMultiPart = false;
        this.attachmentList = new ArrayList<DataSource>();
        this.inlineList = new ArrayList<DataSource>();
    }

    public List<DataSource> getAttachmentList()
    {
        return this.attachmentList;
    }

    public String getHtmlContent()
    {
        return this.htmlContent;
    }

    public List<DataSource> getInlineList()
    {
        return this.inlineList;
    }

    public String getPlainContent()
    {
        return this.plainContent;
    }

    public boolean hasAttachments()
    {
        return this.attachmentList.size() > 0;
    }

    public boolean hasHtmlContent()
    {
        return (this.htmlContent != null);
    }

    public boolean hasPlainContent()
    {
        return (this.plainContent != null);
    }

    public boolean isMultipart()
    {
        return this.isMultiPart;
    }

    public List<InboundMailAttachment> parseInlineAndAttachments() throws MessagingException, IOException
    {
        return parseInlineAndAttachments(null, getMimeMessage());
    }

    protected void parse(Multipart parent, MimePart part) throws MessagingException, IOException
    {
        // Only the first text/plain part with no disposition or an inline one becomes the body. A
        // later or attached text part falls through to the attachment branch.
        if (part.isMimeType("text/plain") && (plainContent == null)
                && ((part.getDisposition() == null) || part.getDisposition().equalsIgnoreCase("inline")))
        {
            try
            {
                plainContent = (String) part.getContent();
            }
            catch (IOException e)
            {
                // A "No content" IOException yields an empty body instead of failing the whole
                // parse. Any other IOException is rethrown.
                if (!e.getMessage().contains("No content"))
                {
                    throw e;
                }
                plainContent = "";
                LOG.debug("MailParser No content error", e);
            }
        }
        else if (part.isMimeType("text/html") && (htmlContent == null)
                && ((part.getDisposition() == null) || part.getDisposition().equalsIgnoreCase("inline")))
        {
            htmlContent = (String) part.getContent();
        }
        else if (part.isMimeType("multipart/*"))
        {
            // Each child is parsed with its multipart as parent, so createDataSource can see the
            // container.
            isMultiPart = true;
            Multipart mp = (Multipart) part.getContent();
            int count = mp.getCount();

            for (int i = 0; i < count; i++)
            {
                parse(mp, (MimeBodyPart) mp.getBodyPart(i));
            }
        }
        else
        {
            // Everything not taken as a body lands here, including text parts that arrive after a
            // body was already found.
            attachmentList.add(createDataSource(parent, part));
        }
    }

    public List<InboundMailAttachment> parseInlineAndAttachments(Multipart parent, MimePart part) throws MessagingException, IOException
    {
        List<InboundMailAttachment> inboundAttachs = Lists.newArrayList();
        // Text parts with no Content-Disposition, or an inline one without a filename, count as
        // bodies and produce nothing. "inline; filename=a.txt" is kept. Only the first header
        // value is examined.
        if (part.isMimeType("text/*")
                && ((part.getHeader("Content-Disposition") == null) || (StringUtilities.contains(part.getHeader("Content-Disposition")[0], "inline")
                        && !StringUtilities.contains(part.getHeader("Content-Disposition")[0], "filename"))))
        {
            return inboundAttachs;
        }
        else if (part.isMimeType("multipart/*"))
        {
            Multipart mp = (Multipart) part.getContent();
            int count = mp.getCount();

            for (int i = 0; i < count; i++)
            {
                inboundAttachs.addAll(parseInlineAndAttachments(mp, (MimeBodyPart) mp.getBodyPart(i)));
            }
            return inboundAttachs;
        }
        else
        {
            InboundMailAttachment attachment = new InboundMailAttachment();
            DataSource ds = createDataSource(parent, part);
            InputStream is = ds.getInputStream();
            String filename = getDataSourceName(part, ds);
            byte[] data = null;
            // The filename is chosen in order: the data source name, unfolded and with encoded
            // words decoded. Failing that, an attached message's own filename or subject plus an
            // extension. Otherwise the content ID plus an extension.
            if (filename != null)
            {
                filename = MimeUtility.decodeText(MimeUtility.unfold(filename));
            }
            else if (part.isMimeType("message/rfc822"))
            {
                // The attached message is read from the data source stream and serialised back to
                // bytes. Because data is then non-null, the later read of the already consumed
                // stream is skipped.
                MimeMessage attachedMessage = new MimeMessage(null, is);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                attachedMessage.writeTo(baos);

                data = baos.toByteArray();
                baos.close();
                filename = (attachedMessage.getFileName() != null) ? attachedMessage.getFileName()
                        : attachedMessage.getSubject() + getExtension(part.getContentType());
                // Setting the disposition here keeps the header check below from overriding it.
                attachment.setDisposition("attachment");
            }
            else
            {
                filename = part.getContentID() + getExtension(part.getContentType());
            }

            if (null == data)
                data = IOUtils.toByteArray(is);

            is.close();

            attachment.setFilename(filename);
            attachment.setContentType(part.getContentType());
            attachment.setData(data);

            // A Content-Disposition containing "attachment" wins. Anything else becomes inline,
            // with the content ID's angle brackets removed, for example "<img1@x>" becomes
            // "img1@x".
            if (StringUtilities.isEmpty(attachment.getDisposition()))
            {
                String[] contentDispositionArr = part.getHeader("Content-Disposition");
                String contentDisposition = null;
                if (contentDispositionArr != null)
                {
                    contentDisposition = contentDispositionArr[0];
                }
                if (StringUtilities.contains(contentDisposition, "attachment"))
                {
                    attachment.setDisposition("attachment");
                }
                else
                {
                    if (!StringUtilities.isEmpty(part.getContentID()))
                    {
                        attachment.setContentId(part.getContentID().replaceAll("<", "").replaceAll(">", ""));
                    }
                    attachment.setDisposition("inline");
                }
            }
            inboundAttachs.add(attachment);
        }
        return inboundAttachs;
    }

    @Override
    protected String getDataSourceName(Part part, DataSource dataSource) throws MessagingException, UnsupportedEncodingException
    {
        try {
            return super.getDataSourceName(part, dataSource);
        }
        catch (ParseException ex)
        {
            // The fallback splits the first header value on "filename=" and uses the result only
            // when there is exactly one occurrence. Semicolons and quotes are stripped, so
            // `attachment; filename="a b.pdf"` gives "a b.pdf".
            String filename = "";
            String[] contentDisposition = part.getHeader("Content-Disposition");
            if ((contentDisposition != null) && (contentDisposition.length > 0))
            {
                String [] tokensWithFilename = contentDisposition[0].split("filename=");
                if ((tokensWithFilename != null) && (tokensWithFilename.length == 2))
                {
                    filename = StringUtilities.trimToEmpty(tokensWithFilename[1].replaceAll(";", "").replaceAll("\"", ""));
                }
            }
            if (filename.isEmpty())
            {
                // When no name was found, the two objects' string forms are joined, so the result
                // is never empty.
                filename = part.toString() + dataSource.toString();
            }
            return filename;
        }
    }

    private String getExtension(String contentType)
    {
        try
        {
            // The base type drops parameters, so "image/png; name=x" is looked up as "image/png".
            // The registry's extension is returned with a leading dot. An unknown or unparseable
            // type gives an empty string.
            ContentType ct = new ContentType(contentType);
            String baseType = ct.getBaseType();
            String ext = MimeTypeRegistry.getFileExtensionByMimeType(baseType);
            if (ext == null)
                return "";
            else
                return "." + ext;
        }
        catch (Exception e)
        {
            return "";
        }
    }

}
