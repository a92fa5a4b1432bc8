/*
 * Shows the raw "headers" property of a mail in a simple info panel that starts collapsed, using a
 * plain-text widget at 12px. setMail must precede refreshDisplay, since refreshDisplay reads the
 * stored DtObject without a null check.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.attributes.SimpleInfoDisplay;

/**
 * Представлет заголовки письма
 * 
 */
public class MailHeadersInfoPresenter extends BasicPresenter<SimpleInfoDisplay>
{
    @Inject
    private MailMessages messages;

    @Inject
    @Named("text")
    private HasProperties.Property<String> mailHeaders;

    private DtObject mail;

    @Inject
    public MailHeadersInfoPresenter(SimpleInfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // The headers field must hold a String or the cast fails.
        mailHeaders.setValue((String)mail.getProperty("headers"));
    }

    public void setMail(DtObject mail)
    {
        this.mail = mail;
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.mailHeaders());
        // The panel starts closed, so the headers are only visible after the user expands it.
        getDisplay().setOpened(false);

        mailHeaders.asWidget().getElement().getStyle().setFontSize(12, Style.Unit.PX);
        getDisplay().setProperty(mailHeaders);
        // Debug id "mailHeaders" gives UI tests a stable handle on the headers widget.
        DebugIdBuilder.ensureDebugId(mailHeaders, "mailHeaders");
    }
}
