package ru.weldalix.core.server.mail;

import java.util.List;

import ru.weldalix.core.server.bo.IDao;

/**
 * DAO для чтения писем
 */
public interface MailDao extends IDao<Mail>
{
    /**
     * Возвращает список идентификаторов сообщений.
     *
     * @return список идентификаторов сообщений, недоступных при извлечении из ящика <tt>mailbox</tt>
     */
    List<Long> listBrokenMessageIDs(String mailbox);

    /**
     * Загружает данные о письме из БД
     */
    Mail load(long number);
}
