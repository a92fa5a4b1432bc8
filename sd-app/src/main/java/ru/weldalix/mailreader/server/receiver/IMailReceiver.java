package ru.weldalix.mailreader.server.receiver;

/**
 * Общий интерфейс для приема сообщений с почтового сервера.
 *
 */
public interface IMailReceiver
{
    /**
     * Получает сообщения с сервера и обрабатывает их с помощью колбэка
     *
     * @param cnt - Количество писем, которые необходимо обработать за один вызов
     * @param callback - Колбэк, который вызовется для каждого принятого письма
     * @param deleteFromServer - Указывает - удалять ли письма с сервера после обработки
     * @param saveOriginal - Указывает - необходимо ли сохранять оригиналы писем
     * @param statistics - Собранная статистика (можно выставить даже при ошибке соединения)
     * @throws Exception - если произошла общая ошибка обработки писем
     */
    void receiveMessages(int cnt, IMailReceiverCallback callback,
            boolean deleteFromServer, boolean saveOriginal, ReceiveMailStatistics statistics) throws Exception;
}
