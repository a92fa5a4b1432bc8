/*
 * Rebuilds a message's raw bytes as one stream: every header line ending in CRLF, an empty CRLF
 * line, then the undecoded body. Headers are encoded as UTF-8.
 */
package ru.weldalix.mailreader.server.receiver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;

import javax.mail.internet.MimeMessage;

import ru.weldalix.commons.server.utils.StringUtilities;

// Получение исходного содержимого письма
public class MessageContent
{
    public static InputStream getRawContent(MimeMessage message) throws Exception
    {
        // заголовки письма, затем пустая строка и тело письма
        final StringBuffer sb = new StringBuffer();
        for (Enumeration<String> e = message.getAllHeaderLines(); e.hasMoreElements();)
            sb.append(e.nextElement()).append("\r\n");
        sb.append("\r\n");

        // The caller closes the returned stream, which also closes the underlying body stream.
        return new SequenceInputStream(new ByteArrayInputStream(sb.toString().getBytes(StringUtilities.UTF8_CHARSET)),
                message.getRawInputStream());

    }
}
