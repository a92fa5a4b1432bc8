package ru.weldalix.mailreader.server.receiver;

import ru.weldalix.mailreader.server.queue.InboundMailMessage;

/**
 * Колбэк для посылки письма дальше
 *
 */
public interface IMailReceiverCallback
{
    /**
     * Returns true when the message may be flagged as deleted on the server.
     */
    boolean handleMessage(InboundMailMessage m) throws Exception;
}
