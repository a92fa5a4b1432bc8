/*
 * Shows the "description" property of a mail log record as HTML text in a simple info panel.
 * onBind sets the panel title and attaches the single property widget. setMailLogRecord must be
 * called before refreshDisplay, because refreshDisplay reads the stored record directly.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.attributes.SimpleInfoDisplay;

/**
 * Представлет описание ошибки при обработке письма
 * 
 */
public class MailDescriptionInfoPresenter extends BasicPresenter<SimpleInfoDisplay>
{
    @Inject
    private MailMessages messages;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> description;

    private DtObject mailLogRecord;

    @Inject
    public MailDescriptionInfoPresenter(SimpleInfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // The field must hold a String or the cast fails, and mailLogRecord stays null until
        // setMailLogRecord runs.
        description.setValue((String)mailLogRecord.getProperty("description"));
    }

    public void setMailLogRecord(DtObject mailLogRecord)
    {
        this.mailLogRecord = mailLogRecord;
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.description());
        getDisplay().setProperty(description);
    }
}
