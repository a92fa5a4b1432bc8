package ru.weldalix.core.server.mail;

import java.util.Date;

import org.hibernate.Query;
import org.hibernate.ScrollableResults;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultDao;

/**
 * Prototype scope, the same as MailDaoBean.
 */
@Component
@Scope("prototype")
public class MailLogRecordDaoBean extends DefaultDao<MailLogRecord> implements MailLogRecordDao
{
    /**
     * Конструктор по умолчанию
     */
    public MailLogRecordDaoBean()
    {
        // Uses the shared class ID as the DAO key so it matches the metaclass.
        super(MailLogRecord.CLASS_ID);
    }

    /**
     * Выбирает идентификаторы записей журнала, старше заданного возраста
     * @param dateLongValue - возраст записей в миллисекундах
     * @return идентификаторы найденных записей
     */
    public ScrollableResults removeOldRecords(long dateLongValue)
    {
        // Only selects IDs; deleting them and closing the cursor is the caller's job.
        String hql = "select id from MailLogRecord where eventDate <= :date";
        Query query = getSession().createQuery(hql);
        // The cutoff is now minus the age, e.g. 3600000 ms selects records from an hour ago or
        // earlier.
        query.setTimestamp("date", new Date(new Date().getTime() - dateLongValue));
        return query.scroll();
    }
}
