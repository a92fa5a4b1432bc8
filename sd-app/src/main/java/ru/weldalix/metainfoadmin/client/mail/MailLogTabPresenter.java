/*
 * Mail event log tab. It takes all its behaviour from AbstractMailLogTabPresenter and only
 * supplies the class FQN of the records it works with, Constants.MailLogRecord.FQN.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Журнал событий работы почты.
 */
public class MailLogTabPresenter extends AbstractMailLogTabPresenter
{
    @Inject
    public MailLogTabPresenter(DisplayHolder display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected ClassFqn getFqn()
    {
        return Constants.MailLogRecord.FQN;
    }
}
