package ru.weldalix.mailreader.server.processor;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;

/**
 * Вспомогательные методы обработки почты (доступны также из скриптов)
 */
public interface IMailProcessHelper
{
    /**
     * Прикрепляет письмо к объекту
     */
    DtObject attachMessage(IUUIDIdentifiable subject, IInboundMailMessage message);

    /**
     * @return сообщения исключения и всех его причин
     */
    String getAllExceptionMessages(Exception e);

    /**
     * @return запрос по номеру
     */
    @Nullable
    DtObject getCallByNumber(long value);

    /**
     * @return адреса, отправка на которые не удалась, по тексту исключения
     */
    Set<String> getFailedEmailsFromException(Exception e);

    /**
     * @return адреса всех серверов входящей почты
     */
    Set<String> getInboundMailAddresses();

    /**
     * @return описание недопустимого вложения или null, если таких нет
     */
    @Nullable
    String hasBadAttachment(IInboundMailMessage message, Collection<String> acceptableExtensions,
            Collection<String> exceptableExtensions);

    /**
     * @return описание ошибки адреса или null, если адрес корректен
     */
    @Nullable
    String isInvalidEmail(String email);

    /**
     * @return запрос по теме письма
     */
    @Nullable
    DtObject searchByCallTitle(String subject);

    /**
     * @return сотрудник по адресу электронной почты
     */
    @Nullable
    DtObject searchEmployeeByEmail(String email);

    /**
     * @return сотрудник по фамилии
     */
    @Nullable
    DtObject searchEmployeeByLastName(String lastName);
}
