/*
 * Data access for action log records, inheriting all operations from IDao.
 */
package ru.weldalix.admin.server.log;

import ru.weldalix.core.server.bo.IDao;

public interface AdminLogRecordDao extends IDao<AdminLogRecord>
{
}
