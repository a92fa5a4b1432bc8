package ru.weldalix.mailreader.server.queue;

/**
 * Адрес входящего письма
 */
public interface IInboundMailAddress
{
    /**
     * @return адрес электронной почты
     */
    String getAddress();

    /**
     * @return тип адреса (кому, копия, скрытая копия, от кого)
     */
    int getAddressType();
}
