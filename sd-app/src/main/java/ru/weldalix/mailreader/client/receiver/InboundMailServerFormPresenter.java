/*
 * Drives a dialog for editing an inbound mail server configuration and hands the result back
 * through a callback. init stores the config to edit, where null means create a new one, and the
 * save callback. onBind then builds the captioned, validated fields, fills them from the config
 * and shows the dialog. onApply runs the registered validators, copies every field into the config
 * (creating it when absent), sets its localized title and passes it to the callback. The folders
 * field is on the form only while the protocol is IMAP4, and it is added or removed as the
 * protocol selection changes.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.PortValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProtocol;

/**
 * Mail Server parameters edit form.
 */
public abstract class InboundMailServerFormPresenter extends
        OkCancelPresenter<PropertyDialogDisplay> implements CallbackPresenter<InboundMailServerConfig, InboundMailServerConfig>
{
    /**
     * Collects the validators registered in bindProperties; its no-argument validate() decides
     * whether onApply may go on.
     */
    @Inject
    Processor validation;

    @Inject
    MailreaderMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    private PortValidator portValidator;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    private NotNullValidator<Long> notNullValidator;

    @Inject
    I18nUtil i18nUtil;

    /**
     * Receives the filled config from onApply, which calls it without a null check, so init must
     * set it before Apply.
     */
    AsyncCallback<InboundMailServerConfig> saveCallback;

    /**
     * Config being edited; null when init was given none, in which case onApply creates a fresh
     * object.
     */
    InboundMailServerConfig mailServerConfig;

    @Named("textBox")
    @Inject
    HasProperties.Property<String> server;

    @Named("integer")
    @Inject
    HasProperties.Property<Long> port;

    @Named("textBox")
    @Inject
    HasProperties.Property<String> login;

    @Named("passwordTextBox")
    @Inject
    HasProperties.Property<String> password;

    @Inject
    SingleSelectProperty<MailProtocol> protocol;

    @Named("checkBox")
    @Inject
    HasProperties.Property<Boolean> ssl;

    @Named("textBox")
    @Inject
    HasProperties.Property<String> folders;

    /**
     * Registration of the folders field while it is on the dialog; null when it is off the form,
     * as after switching to POP3.
     */
    HasProperties.PropertyRegistration<String> foldersPR;

    public InboundMailServerFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(InboundMailServerConfig mailServerConfig, AsyncCallback<InboundMailServerConfig> saveCallback)
    {
        this.mailServerConfig = mailServerConfig;
        this.saveCallback = saveCallback;
    }

    @Override
    public void onApply()
    {
        // A failed check returns before any field is copied, so neither the config nor the
        // callback is touched.
        if (!validation.validate())
        {
            return;
        }
        if (mailServerConfig == null)
        {
            mailServerConfig = new InboundMailServerConfig();
        }

        mailServerConfig.setHost(server.getValue());
        // Unboxing relies on the not-null validator registered on port having passed; a null here
        // would throw.
        mailServerConfig.setPort(port.getValue().intValue());
        mailServerConfig.setUsername(login.getValue().trim());
        mailServerConfig.setPassword(password.getValue());
        mailServerConfig.setProtocol(protocol.getValue());
        // A null checkbox value counts as false.
        mailServerConfig.setSSL(Boolean.TRUE.equals(ssl.getValue()));
        mailServerConfig.setFolders(folders.getValue());

        // The title is built from the host just stored, so it follows the edited server name.
        i18nUtil.updateI18nObjectTitle(mailServerConfig, messages.connectTo(mailServerConfig.getHost()));

        saveCallback.onSuccess(mailServerConfig);
    }

    @Override
    public void refreshDisplay()
    {
        if (mailServerConfig != null)
        {
            setPropertyValues(mailServerConfig);
        }
    }

    protected void bindProperties()
    {
        server.setCaption(cmessages.server());
        server.setValidationMarker(true);
        validation.validate(server, notEmptyValidator);
        getDisplay().add(server);

        port.setCaption(cmessages.port());
        port.setValidationMarker(true);
        validation.validate(port, notNullValidator);
        validation.validate(port, portValidator);
        getDisplay().add(port);

        login.setCaption(cmessages.login());
        login.setValidationMarker(true);
        validation.validate(login, notEmptyValidator);
        getDisplay().add(login);

        password.setCaption(cmessages.password());
        password.setValidationMarker(true);
        validation.validate(password, notEmptyValidator);
        getDisplay().add(password);

        protocol.setCaption(cmessages.protocol());
        // Without an empty option the user cannot pick a blank protocol.
        protocol.getValueWidget().setHasEmptyOption(false);
        protocol.getValueWidget().addItems(MailProtocol.getOrderedValues());
        getDisplay().add(protocol);
        protocol.addValueChangeHandler(new ValueChangeHandler<MailProtocol>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<MailProtocol> event)
            {
                refreshFolders(event.getValue());
            }
        });

        // Folders is captioned here but not added to the display; refreshFolders adds it only for
        // IMAP4.
        folders.setCaption(messages.scanFolders());

        ssl.setCaption(messages.sslConnection());
        getDisplay().add(ssl);

        // Sets the first folders visibility from whatever protocol the selector holds at this
        // point.
        refreshFolders(protocol.getValue());
        
        ensureDebugIds();
    }

    @Override
    protected void onBind()
    {
        // Fields must be on the display before refreshDisplay writes values into them, and the
        // dialog is shown only after that.
        bindProperties();
        super.onBind();
        refreshDisplay();
        getDisplay().setFixed(false);
        getDisplay().display();
    }

    protected void refreshFolders(MailProtocol protocolValue)
    {
        // IMAP4 registers the folders field and keeps the registration; POP3 removes it if
        // registered, so a POP3 form has no folders field.
        switch (protocolValue)
        {
        case IMAP4:
            foldersPR = getDisplay().addProperty(folders, 6);
            break;
        case POP3:
            if (null != foldersPR)
            {
                foldersPR.unregister();
                foldersPR = null;
            }
            break;
        }
    }

    protected void setPropertyValues(InboundMailServerConfig mailServer)
    {
        server.setValue(mailServer.getHost());
        port.setValue(Long.valueOf(mailServer.getPort()));
        login.setValue(mailServer.getUsername());
        // The stored password is never shown; the field starts blank and onApply stores whatever
        // is typed, so with the not-empty check from bindProperties a password has to be entered
        // again on every save.
        password.setValue("");
        protocol.setValue(mailServer.getProtocol());
        ssl.setValue(Boolean.valueOf(mailServer.isSSL()));
        folders.setValue(mailServer.getFolders());
    }
    
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(server, "server");
        DebugIdBuilder.ensureDebugId(port, "port");
        DebugIdBuilder.ensureDebugId(login, "login");
        DebugIdBuilder.ensureDebugId(password, "password");
        DebugIdBuilder.ensureDebugId(protocol, "protocol");
        DebugIdBuilder.ensureDebugId(ssl, "ssl");
        DebugIdBuilder.ensureDebugId(folders, "folders");
    }
}
