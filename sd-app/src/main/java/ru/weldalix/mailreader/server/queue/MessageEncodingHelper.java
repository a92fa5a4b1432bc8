package ru.weldalix.mailreader.server.queue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс для сериализации/десериализации {@link InboundMailMessage} в {@link InboundMailQueueItem#getMessageData()}
 */
public class MessageEncodingHelper
{
    protected final static Logger _log = LoggerFactory.getLogger(MessageEncodingHelper.class);

    /**
     * Десериализация письма
     *
     * @param arr сообщение в бинарном виде
     * @return письмо
     * @throws IOException - ошибки, связанные работой с файлами
     */
    public static InboundMailMessage decodeMessage(byte arr[])
            throws IOException
    {
        return decodeMessage(new ByteArrayInputStream(arr));
    }

    /**
     * Десериализация письма
     *
     * @param input поток входящих данных
     * @return письмо
     * @throws IOException - ошибки, связанные работой с файлами
     */
    @SuppressWarnings("unchecked")
    public static InboundMailMessage decodeMessage(InputStream input)
            throws IOException
    {
        // Input must be GZIP-compressed, matching encodeMessage; the stream is closed only on
        // success.
        GZIPInputStream is = new GZIPInputStream(input, 4 * 1024);
        Map<String, Object> encoded = (Map<String,Object>)new BinaryDecodingHelper(is).readObject();
        InboundMailMessage tmpMessage = new InboundMailMessage();
        tmpMessage.convertFromMap(encoded);
        is.close();
        return tmpMessage;
    }

    /**
     * Сериализация письма
     *
     * @param message письмо
     * @return письмо в бинарном виде
     * @throws IOException - ошибки, связанные работой с файлами
     */
    public static byte[] encodeMessage(InboundMailMessage message)
            throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream(50000);
        encodeMessage(message, os);
        return os.toByteArray();
    }

    /**
     * Сериализация письма
     *
     * @param message письмо
     * @param to поток исходящих данных, письмо в бинарном виде записывается в этот поток
     * @throws IOException - ошибки, связанные работой с файлами
     */
    public static void encodeMessage(InboundMailMessage message, OutputStream to)
            throws IOException
    {
        // finish() completes the GZIP trailer without closing the caller's stream; the caller
        // still owns and closes it.
        GZIPOutputStream gzipOs = new GZIPOutputStream(to, 4 * 1024);
        Map<String, Object> encoded = message.convertToMap();
        new BinaryEncodingHelper(gzipOs).writeTypedObject(encoded);
        gzipOs.finish();
    }
}
