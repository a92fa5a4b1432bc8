/*
 * Gives prototype-scoped data access to admin log records; its only code is the constructor, which
 * passes the name "adminLogRecord" to the generic DefaultDao base.
 */
package ru.weldalix.admin.server.log.impl;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.AdminLogRecord;
import ru.weldalix.admin.server.log.AdminLogRecordDao;
import ru.weldalix.core.server.bo.DefaultDao;

/**
 * Дао для записей журнала конфигурирования
 */
@Component
@Scope("prototype")
public class AdminLogRecordDaoImpl extends DefaultDao<AdminLogRecord> implements AdminLogRecordDao
{
    public AdminLogRecordDaoImpl()
    {
        super("adminLogRecord");
    }
}
