/*
 * Dialog form for editing outgoing SMTP server settings: host, port, security protocol,
 * authentication flag, login and password. init stores the config and the save callback. onBind
 * builds the fields with their validators and the protocol handler, fills them from the config and
 * shows the dialog. On apply the fields are validated and copied into the config, or into a new
 * one when none was given. That config is then passed to the save callback.
 */
package ru.weldalix.metainfoadmin.client.mail.commands;

import static java.lang.Boolean.TRUE;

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
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig.SmtpConnectionSecurityProtocol;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;
import ru.weldalix.metainfoadmin.client.mail.SecurityProtocolConstants;

public class EditOutgoingMailServerFormPresenter
        extends
        OkCancelPresenter<PropertyDialogDisplay>
        implements
        CallbackPresenter<OutgoingMailServerConfig, OutgoingMailServerConfig>
{
    /**
     * Collects the validators registered in bindProperties; validate() with no arguments checks
     * them all before apply.
     */
    @Inject
    Processor validation;

    @Inject
    MailMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    SecurityProtocolConstants secConstants;

    @Inject
    private PortValidator portValidator;

    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    private NotNullValidator<Long> notNullValidator;

    AsyncCallback<OutgoingMailServerConfig> saveCallback;

    /**
     * May be null, meaning a new server is being created; onApply then creates the object.
     */
    OutgoingMailServerConfig mailServerConfig;

    @Named("textBox")
    @Inject
    Property<String> server;

    @Named("integer")
    @Inject
    Property<Long> port;

    @Named("listBoxWithoutSearch")
    @Inject
    Property<String> securityProtocol;

    @Named("checkBox")
    @Inject
    Property<Boolean> auth;

    @Named("textBox")
    @Inject
    Property<String> login;

    @Named("passwordTextBox")
    @Inject
    Property<String> password;

    @Inject
    public EditOutgoingMailServerFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void init(OutgoingMailServerConfig mailServerConfig,
            AsyncCallback<OutgoingMailServerConfig> saveCallback)
    {
        this.mailServerConfig = mailServerConfig;
        this.saveCallback = saveCallback;
    }

    /**
     * Stops without saving when validation fails. Otherwise it converts the port from Long to int,
     * the protocol name back to its enum constant and a null checkbox value to false.
     */
    @Override
    public void onApply()
    {
        if (!validation.validate())
        {
            return;
        }

        if (mailServerConfig == null)
        {
            mailServerConfig = new OutgoingMailServerConfig();
        }

        mailServerConfig.setHost(server.getValue());
        // port is non-null here only because notNullValidator must have passed above.
        mailServerConfig.setPort(port.getValue().intValue());
        // valueOf matches because the list item values are the enum names added in
        // initSecurityProtocols.
        mailServerConfig.setSecurityProtocol(
                SmtpConnectionSecurityProtocol.valueOf(securityProtocol.getValue()));
        mailServerConfig.setNeedAuth(TRUE.equals(auth.getValue()));
        mailServerConfig.setUserName(login.getValue());
        mailServerConfig.setPassword(password.getValue());

        // Hands the config to the callback rather than saving it here.
        saveCallback.onSuccess(mailServerConfig);
    }

    @Override
    public void refreshDisplay()
    {
        setCaption(messages.smtpServerEditing());
        if (mailServerConfig != null)
        {
            setPropertyValues(mailServerConfig);
        }
    }

    /**
     * Protocol items are added before the protocol field is shown, and handlers are attached last.
     * Login and password get notEmptyValidator whether or not the auth checkbox is set.
     */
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

        initSecurityProtocols();

        securityProtocol.setCaption(messages.securityProtocol());
        getDisplay().add(securityProtocol);

        auth.setCaption(messages.smtpAuthentication());
        getDisplay().add(auth);

        login.setCaption(cmessages.login());
        login.setValidationMarker(true);
        validation.validate(login, notEmptyValidator);
        getDisplay().add(login);

        password.setCaption(cmessages.password());
        password.setValidationMarker(true);
        validation.validate(password, notEmptyValidator);
        getDisplay().add(password);

        ensureDebugIds();
        initPropertiesHandlers();

    }

    /**
     * bindProperties must run before refreshDisplay so the list already holds the protocol items
     * that setPropertyValues selects by name.
     */
    @Override
    protected void onBind()
    {
        bindProperties();
        super.onBind();
        refreshDisplay();
        getDisplay().display();
    }

    protected void setPropertyValues(OutgoingMailServerConfig serverConfig)
    {
        server.setValue(serverConfig.getHost());
        port.setValue(Long.valueOf(serverConfig.getPort()));
        securityProtocol.setValue(serverConfig.getSecurityProtocol().name());
        // Any protocol other than UNSECURED shows authentication as on even when the stored flag
        // is false; with UNSECURED the stored flag is shown.
        boolean isNeedAuth = serverConfig.isNeedAuth()
                || !serverConfig.getSecurityProtocol()
                        .equals(SmtpConnectionSecurityProtocol.UNSECURED);
        auth.setValue(Boolean.valueOf(isNeedAuth));
        login.setValue(serverConfig.getUserName());
        // The stored password is never shown; the field starts empty and is registered with
        // notEmptyValidator.
        password.setValue("");
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(server, "server");
        DebugIdBuilder.ensureDebugId(port, "port");
        DebugIdBuilder.ensureDebugId(securityProtocol, "securityProtocol");
        DebugIdBuilder.ensureDebugId(auth, "auth");
        DebugIdBuilder.ensureDebugId(login, "login");
        DebugIdBuilder.ensureDebugId(password, "password");
    }

    /**
     * Keeps the auth checkbox in step with the protocol. UNSECURED, compared case-insensitively,
     * unlocks it; any other protocol sets it to true and locks it, so authentication cannot be
     * turned off for a secured connection.
     */
    private void initPropertiesHandlers()
    {
        securityProtocol.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                if (event.getValue()
                        .equalsIgnoreCase(SmtpConnectionSecurityProtocol.UNSECURED.name()))
                {
                    auth.setEnabled(true);
                }
                else
                {
                    auth.setValue(Boolean.valueOf(true), true);
                    auth.setEnabled(false);
                }
            }
        });
    }

    private void initSecurityProtocols()
    {
        // Requires the listBoxWithoutSearch widget to be an IStringSelectList. Each enum constant
        // becomes one item, captioned from secConstants by the constant's name.
        IStringSelectList<?> list = (IStringSelectList<?>)securityProtocol.getValueWidget();
        for (OutgoingMailServerConfig.SmtpConnectionSecurityProtocol prot : OutgoingMailServerConfig.SmtpConnectionSecurityProtocol
                .values())
        {
            list.addItem(secConstants.securityProtocols().get(prot.name()), prot.name());
        }
    }
}
