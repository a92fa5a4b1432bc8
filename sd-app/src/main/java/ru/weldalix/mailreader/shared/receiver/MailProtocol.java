package ru.weldalix.mailreader.shared.receiver;

import java.util.Arrays;
import java.util.List;

/**
 * Протокол получения почты
 */
public enum MailProtocol
{
    POP3, IMAP4;

    /**
     * Протоколы в порядке отображения в списке выбора
     */
    public static List<MailProtocol> getOrderedValues()
    {
        // This list fixes the selection order. A new constant is not offered unless it is added
        // here too.
        return Arrays.asList(POP3, IMAP4);
    }
}
