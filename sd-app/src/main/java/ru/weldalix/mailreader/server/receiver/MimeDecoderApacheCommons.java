/*
 * Builds an InboundMailMessage from a MimeMessage, using MailParser for the subject, bodies and
 * attachments and JavaMail directly for recipients, sender and headers. decode creates one parser
 * per message and calls parse before any parser getter. Recipients are re-parsed address by
 * address, so a bad one is logged and dropped instead of failing the decode. Each missing body
 * form is derived from the other.
 */
package ru.weldalix.mailreader.server.receiver;

import com.google.common.collect.Lists;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.mailreader.server.queue.InboundMailAddress;
import ru.weldalix.mailreader.server.queue.InboundMailMessage;

@Component
@Singleton
public class MimeDecoderApacheCommons
{
    public static final Logger _log = LoggerFactory.getLogger(MimeDecoderApacheCommons.class.getName());

    @Inject
    MessageFacade messages;
    @Inject
    HtmlHelper htmlHelper;
    @Inject
    Formatters formatters;

    /**
     * Uses the same tagging as for recipients, with type code 3 for the sender, and returns null
     * when no InternetAddress is present.
     */
    protected static InboundMailAddress extractFirstAddress(List<Address> addrs)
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
     * A non-null From array is used even when it is empty. Otherwise the first Return-Path value
     * is parsed strictly, and without one the parser's From value becomes the personal name of an
     * address with an empty email part. Errors from getFrom or from the strict parse propagate.
     */
    protected static List<Address> getAddressesFrom(MimeMessage mimeMessage, MailParser parser) throws Exception
    {
        Address[] addresses = null;
        if (mimeMessage.getFrom() != null)
        {
            addresses = mimeMessage.getFrom();
        }
        else if (parser.getMimeMessage().getHeader("Return-Path") != null)
        {
            addresses = InternetAddress.parseHeader(parser.getMimeMessage().getHeader("Return-Path")[0], true);
        }
        else
        {
            String from = parser.getFrom();
            addresses = new Address[]{new InternetAddress("", from)};
        }
        return Lists.newArrayList(addresses);
    }

    /**
     * Appends entries tagged with the type code in list order; a null list adds nothing.
     */
    private static void addAddresses(List<InboundMailAddress> resultAddrs, List<Address> recipients, int type)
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

    public InboundMailMessage decode(MimeMessage message, boolean saveOriginal) throws Exception
    {
        InboundMailMessage decoded = new InboundMailMessage();
        MailParser parser = new MailParser(message);
        // parse runs once here, before the subject, content and attachments are read from the
        // parser.
        parser.parse();

        List<InboundMailAddress> resultAddrs = new ArrayList<>();
        // Type codes 0, 1 and 2 stand for To, Cc and Bcc. getAddresses never returns null, so an
        // absent header adds nothing.
        addAddresses(resultAddrs, getAddresses(message, Message.RecipientType.TO), 0);
        addAddresses(resultAddrs, getAddresses(message, Message.RecipientType.CC), 1);
        addAddresses(resultAddrs, getAddresses(message, Message.RecipientType.BCC), 2);
        decoded.setRecipients(resultAddrs.toArray(new InboundMailAddress[resultAddrs.size()]));

        decoded.setSubject(parser.getSubject());

        decoded.setFrom(extractFirstAddress(getAddressesFrom(message, parser)));
        decoded.setDate(new Date());
        decoded.setAttachments(parser.parseInlineAndAttachments());
        // Plain text is preferred for the body. With only HTML, the HTML is converted to text, and
        // with neither, the body is left unset.
        if (parser.getPlainContent() != null)
        {
            decoded.setBody(parser.getPlainContent());
        }
        else if (parser.getHtmlContent() != null)
        {
            String html2plain = HtmlHelper.convertHtmlToPlainText(parser.getHtmlContent());
            decoded.setBody(html2plain);
        }
        // The HTML body follows the same order: the parser's HTML if present, else the plain text
        // converted, else unset.
        if (parser.getHtmlContent() != null)
        {
            decoded.setHtmlBody(parser.getHtmlContent());
        }
        else if (parser.getPlainContent() != null)
        {
            String plain2html = new HtmlHelper().convertPlainTextToHtml(parser.getPlainContent());
            decoded.setHtmlBody(plain2html);
        }

        decoded.setHeader(extractHeader(message));

        if (saveOriginal)
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            message.writeTo(os);
            os.close();
            decoded.setOriginalMessage(os.toByteArray());
        }

        return decoded;
    }

    /**
     * Joins all header lines with '\n' and adds no trailing newline; the result is empty when
     * there are no headers.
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
     * A failure to read the header is logged and gives an empty list. Each address is then parsed
     * again from its string form with InternetAddress.parse. An address that fails is logged with
     * the localized IncorrectAddresses message and dropped, and one entry may yield several
     * addresses.
     */
    private List<Address> getAddresses(MimeMessage message, Message.RecipientType type)
    {
        List<Address> tmpRes = new ArrayList<Address>();
        try
        {
            Address[] addrArray = message.getRecipients(type);
            if (null != addrArray)
            {
                tmpRes = Arrays.asList(addrArray);
            }
        }
        catch (MessagingException e)
        {
            _log.error(e.getMessage(), e);
        }

        // проверка на корректность адресов
        List<Address> result = new ArrayList<Address>();

        for (Address addr : tmpRes)
        {
            try
            {
                result.addAll(Arrays.asList(InternetAddress.parse(addr.toString())));
            }
            catch (AddressException e)
            {
                _log.error(messages.getMessage("IncorrectAddresses", addr.toString()), e);
            }
        }
        return result;
    }

}
