/*
 * Spring accessor that computes a mail's attachment count on each read from the files stored
 * against the mail's UUID. Writing the value always throws UnsupportedOperationException.
 */
package ru.weldalix.core.server.mail;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор числа вложений письма
 *
 */
@Component(MailNumberOfAttacmentsAccessor.NAME)
public class MailNumberOfAttacmentsAccessor extends SecuredAccessor<Mail>
{
    /**
     * Код аксессора
     */
    public static final String NAME = "mailNumberOfAttacmentsAccessor";
    @Inject
    FileDao fileDao;

    @Override
    protected Object internalGet(Mail object, Attribute attr)
    {
        // Subtracts one from the number of files whose source is this mail and clamps at zero: 3
        // files give 2, and 0 files give 0 rather than -1.
        return Math.max(this.fileDao.countBySource(object.getUUID()) - 1L, 0L);
    }

    @Override
    protected void internalSet(Mail object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }

}
