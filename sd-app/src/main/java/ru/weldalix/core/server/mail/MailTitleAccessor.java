/*
 * Spring accessor that builds a mail's title on each read from a message template. The title
 * cannot be set, and any write throws UnsupportedOperationException.
 */
package ru.weldalix.core.server.mail;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.SecuredAccessor;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор заголовка для письма
 *
 */
@Component(MailTitleAccessor.NAME)
public class MailTitleAccessor extends SecuredAccessor<Mail>
{
    /**
     * Код аксессора
     */
    public static final String NAME = "mailTitleAccessor";
    @Inject
    MessageFacade messages;

    @Override
    protected Object internalGet(Mail object, Attribute attr)
    {
        // Fills template Mail.titleTemplate with the mail number as the first argument and the
        // subject as the second, so the template decides the wording and order.
        return messages.getMessage("Mail.titleTemplate", object.getNumber(), object.getSubject());
    }

    @Override
    protected void internalSet(Mail object, Attribute attr, Object value) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }
}
