package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.server.processor.IMailProcessHelper;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;

/**
 * Скриптовое API для работы с почтой
 */
public interface IMailApi extends ScriptApi
{
    /**
     * Прикрепляет письмо к объекту
     */
    DtObject attachMessage(IUUIDIdentifiable subjectToAttach, IInboundMailMessage sourceMessage);

    /**
     * Возвращает помощник обработки почты
     */
    IMailProcessHelper getHelper();

    /**
     * Ищет сотрудника по адресу электронной почты
     */
    DtObject searchEmployeeByEmail(String email);

    /**
     * Ищет сотрудника по фамилии
     */
    DtObject searchEmployeeByLastName(String lastName);
}
