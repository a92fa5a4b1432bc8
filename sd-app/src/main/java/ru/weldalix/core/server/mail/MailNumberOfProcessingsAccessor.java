/*
 * Spring accessor that reports how many log records a mail has, read from the mail's own
 * collection. Setting the value always throws UnsupportedOperationException.
 */
package ru.weldalix.core.server.mail;

import java.util.Collection;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор числа обработок письма
 *
 */
@Component(MailNumberOfProcessingsAccessor.NAME)
public class MailNumberOfProcessingsAccessor extends SecuredAccessor<Mail>
{
    /**
     * Код аксессора
     */
    public static final String NAME = "mailNumberOfProcessingsAccessor";

    @Override
    protected Object internalGet(Mail object, Attribute attr)
    {
        Collection<MailLogRecord> records = object.getMailLogRecords();
        // A null collection counts as 0 instead of failing; otherwise the size is returned, so
        // three records give 3.
        return records == null ? 0 : records.size();
    }

    @Override
    protected void internalSet(Mail object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }
}
