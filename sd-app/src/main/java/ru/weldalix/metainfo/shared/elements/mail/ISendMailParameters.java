package ru.weldalix.metainfo.shared.elements.mail;

/**
 * Параметры отправки почты
 */
public interface ISendMailParameters
{
    /**
     * @return кодировка писем
     */
    String getCharacterEncoding();

    /**
     * @return адрес для обратной связи
     */
    String getFeedbackAddress();

    /**
     * @return адрес отправителя
     */
    String getFrom();

    /**
     * @return задержка между итерациями отправки
     */
    int getIterationDelay();

    /**
     * @return количество писем, отправляемых за итерацию
     */
    int getMessagesPerIteration();

    /**
     * @return имя отправителя
     */
    String getName();

    /**
     * @return задержка перед повторной отправкой
     */
    int getResendDelay();

    /**
     * @return количество попыток отправки
     */
    int getSendAttempts();

    /**
     * @return отправлять ли письмо тем адресатам, для которых это возможно, если часть адресов недопустима
     */
    boolean isSendPartial();

    /**
     * @return транслитерировать ли тему письма
     */
    boolean isTransliterateSubject();
}
