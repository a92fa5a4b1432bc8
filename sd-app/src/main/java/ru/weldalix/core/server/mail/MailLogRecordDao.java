/*
 * DAO contract for MailLogRecord that adds nothing to IDao.
 */
package ru.weldalix.core.server.mail;

import ru.weldalix.core.server.bo.IDao;

public interface MailLogRecordDao extends IDao<MailLogRecord>
{

}
