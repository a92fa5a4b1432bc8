/*
 * Shows the text of one mail message in a single rich-text property inside a collapsible info
 * display. init and setMail both only store the message object. refreshDisplay then copies its
 * "text" property into the display, so one of them must be called before any refresh.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.attributes.SimpleInfoDisplay;

/**
 * Презентер для просмотра тела письма
 * 
 */
public class MailTextInfoPresenter extends BasicPresenter<SimpleInfoDisplay>
{
    @Inject
    private MailMessages messages;
    @Inject
    @Named(value = "richTextView")
    HasProperties.Property<String> text;

    private DtObject mail;

    @Inject
    public MailTextInfoPresenter(SimpleInfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Метод для инициализации презентора 
     * @param mail - месседж, тело которого будем просматривать
     */
    public void init(DtObject mail)
    {
        this.mail = mail;
    }

    @Override
    public void refreshDisplay()
    {
        // The "text" property is cast to String, so a value of another type throws
        // ClassCastException. A mail that was never supplied fails here with NullPointerException.
        text.setValue((String) mail.getProperty("text"));
    }

    /**
     * Установка сообщения
     */
    public void setMail(DtObject mail)
    {
        this.mail = mail;
    }

    // ------------------------------------------------------------------------
    // Protected methods
    // ------------------------------------------------------------------------

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.mailText());
        // The block starts closed, so the text is seen only after the user opens it.
        getDisplay().setOpened(false);
        addProperties();

        DebugIdBuilder.ensureDebugId(text, "text");
    }

    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------

    /**
     * Заполнение дисплея свойствами
     */
    private void addProperties()
    {
        getDisplay().setProperty(text);
    }
}
