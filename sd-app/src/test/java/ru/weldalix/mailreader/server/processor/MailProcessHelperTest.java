package ru.weldalix.mailreader.server.processor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

import com.google.common.collect.ImmutableSet;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.mailreader.server.queue.InboundMailAttachment;

/**
 * Правила обработки входящей почты, не требующие обращения к базе
 */
public class MailProcessHelperTest
{
    private MailProcessHelper helper;

    @Before
    public void setUp() throws Exception
    {
        StaticMessageSource source = new StaticMessageSource();
        source.setUseCodeAsDefaultMessage(true);
        MessageFacade messages = new MessageFacade();
        Field field = MessageFacade.class.getDeclaredField("messages");
        field.setAccessible(true);
        field.set(messages, source);

        helper = new MailProcessHelper();
        helper.messages = messages;
    }

    /**
     * Номер обращения ищется в теме письма после префикса, в том числе через пробел
     */
    @Test
    public void callNumberAfterPrefix()
    {
        assertEquals("123", helper.getNumberWithPrefix("Re: SC 123 printer", "SC"));
        assertEquals("123", helper.getNumberWithPrefix("Re: SC123 printer", "SC"));
        assertNull(helper.getNumberWithPrefix("Re: printer", "SC"));
        assertNull(helper.getNumberWithPrefix(null, "SC"));
    }

    /**
     * Адрес отправителя проверяется; для неверного адреса возвращается причина отказа
     */
    @Test
    public void senderEmailValidation()
    {
        assertNull(helper.isInvalidEmail("user@example.com"));
        assertEquals("RejectReason.invalidEmail.message", helper.isInvalidEmail("user.example.com"));
        assertEquals("RejectReason.invalidEmail.message", helper.isInvalidEmail(""));
    }

    /**
     * Адреса, на которые не удалось отправить письмо, собираются из сообщений всей цепочки исключений
     */
    @Test
    public void failedEmailsFromExceptionChain()
    {
        Exception e = new Exception("Invalid Addresses: a@b.ru;",
            new IllegalStateException("550 <Ivan.Petrov@mail.example.com> unknown", new RuntimeException()));
        assertEquals(ImmutableSet.of("a@b.ru", "Ivan.Petrov@mail.example.com"), helper.getFailedEmailsFromException(e));
    }

    /**
     * Недопустимые в имени файла символы вложения заменяются подчеркиванием
     */
    @Test
    public void attachmentFileName()
    {
        assertEquals("a_b_c_d_e_f_g_h_i_.txt", helper.correctFileName("a\"b*c/d:e<f>g?h\\i|.txt"));
        assertEquals("", helper.correctFileName(null));
    }

    /**
     * Двоичное содержимое вложения не искажается при преобразовании в json и обратно
     */
    @Test
    public void binaryAttachmentJsonRoundTrip()
    {
        byte[] data = { (byte)0x89, 'P', 'N', 'G', 0, (byte)0xff, (byte)0xc3 };
        InboundMailAttachment attachment = new InboundMailAttachment();
        attachment.setData(data);
        InboundMailAttachment decoded = new InboundMailAttachment();
        decoded.converFromJsonObject(attachment.converToJsonObject());
        assertArrayEquals(data, decoded.getData());
    }
}
