/*
 * Journal tab listing inbox mail: it supplies the mail class FQN, and the base presenter loads
 * that metaclass and shows its objects as a list.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Презентер вкладки "Входящие письма" в журнале писем
 */
public class InboxMessagesTabPresenter extends AbstractMailLogTabPresenter
{
    @Inject
    public InboxMessagesTabPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected ClassFqn getFqn()
    {
        return Constants.Mail.FQN;
    }
}
