/*
 * Displays the outgoing SMTP server settings and drives a toolbar to edit the server, switch it on
 * or off, and check the connection. onBind first builds two refresh callbacks and then loads the
 * config asynchronously. When the config arrives, haveServerConfig stores it, builds the toolbar
 * whose command parameters carry those callbacks, adds the properties and fills them. Later
 * updates go through setServerConfig, which keeps serverConfig, the validation sub-presenter and
 * the validation parameter in step before refreshDisplay redraws. The validation button shows a
 * processing state from the check until a new config comes back.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.mailreader.client.receiver.ValidationPropertiesPresenter;
import ru.weldalix.mailreader.shared.dispatch.ValidateOutgoingMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.ValidateOutgoingMailServerConfigResponce;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Информация о выходящем SMTP сервере
 */
public class OutgoingMailServerConfigPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    MailMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    SecurityProtocolConstants secConstants;

    @Inject
    @Named("text")
    HasProperties.Property<String> server;
    @Inject
    @Named("text")
    HasProperties.Property<String> port;
    @Inject
    @Named("text")
    HasProperties.Property<String> securityProtocol;
    @Inject
    @Named("text")
    HasProperties.Property<String> auth;
    @Inject
    @Named("text")
    HasProperties.Property<String> login;
    @Inject
    @Named("booleanImage")
    HasProperties.Property<Boolean> enabled;

    @Inject
    ValidationPropertiesPresenter validationPropertiesPresenter;

    @Inject
    Formatters formatters;

    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    DispatchAsync dispatch;

    protected OutgoingMailServerConfig serverConfig;

    /**
     * This initialiser runs after the super constructor has stored the display, so getDisplay()
     * already works here.
     */
    private final ToolBarDisplayMediator<OutgoingMailServerConfig> toolBar = new ToolBarDisplayMediator<OutgoingMailServerConfig>(getDisplay().getToolBar());
    private ButtonPresenter<OutgoingMailServerConfig> validationButton;

    /**
     * Kept in a field, unlike the other commands' parameter, so that setServerConfig can put each
     * newer config into the validation command.
     */
    private CommandParam<OutgoingMailServerConfig, ?> valParam;
    OnStartCallback<OutgoingMailServerConfig> refreshCallback;
    OnStartCallback<OutgoingMailServerConfig> refreshAndValidateCallback;

    @Inject
    ButtonFactory buttonFactory;

    @Inject
    public OutgoingMailServerConfigPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // Runs in this order: property values, then the validation sub-presenter, then the toolbar
        // refreshed against the current config.
        setPropertiesValues();
        validationPropertiesPresenter.refreshDisplay();
        toolBar.refresh(serverConfig);
    }

    protected void addProperties()
    {
        getDisplay().add(server);
        server.setCaption(cmessages.server());

        getDisplay().add(port);
        port.setCaption(cmessages.port());

        getDisplay().add(securityProtocol);
        securityProtocol.setCaption(messages.securityProtocol());

        getDisplay().add(auth);
        auth.setCaption(cmessages.authentication());

        getDisplay().add(login);
        login.setCaption(cmessages.login());

        getDisplay().add(enabled);
        enabled.setCaption(cmessages.on());

        validationPropertiesPresenter.bindProperties();

        ensureDebugIds();
    }

    protected ButtonPresenter<OutgoingMailServerConfig> addTool(String btn, String title, String cmd,
            CommandParam<OutgoingMailServerConfig, ?> param)
    {
        ButtonPresenter<OutgoingMailServerConfig> buttonPresenter = (ButtonPresenter<OutgoingMailServerConfig>)buttonFactory.create(btn, title, cmd, param);
        toolBar.add(buttonPresenter);
        return buttonPresenter;
    }

    protected void initToolBar()
    {
        // Edit, switch-on and switch-off share this parameter. After each of them,
        // refreshAndValidateCallback reloads the config and runs the connection check again. This
        // parameter keeps the config it was created with.
        CommandParam<OutgoingMailServerConfig, ?> param = new CommandParam<>(
                serverConfig, refreshAndValidateCallback);
        // Validation gets refreshCallback instead, so its result only redraws the display and does
        // not start another check.
        valParam = new CommandParam<>(serverConfig, refreshCallback);

        addTool("edit", cmessages.edit(), "EditOutgoingMailServerConfig", param);
        validationButton = addTool("validateConnection", messages.validate(), "validateOutgoingMailServer", valParam);
        addTool("switch", cmessages.switchOn(), "EnableOutgoingMailServerConfig", param);
        addTool("switch", cmessages.switchOff(), "DisableOutgoingMailServerConfig", param);

        toolBar.bind();
        // The click handler is added after toolBar.bind(). A click puts the button into its
        // processing state until a callback calls enableValidationButton.
        validationButton.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                disableValidationButton();
            }
        });
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.smtpServer());

        // Both callbacks must exist before the config request below, because initToolBar runs from
        // that request's response and packs them into command parameters.
        refreshCallback = new SafeOnStartBasicCallback<OutgoingMailServerConfig>()
        {
            @Override
            protected void handleSuccess(OutgoingMailServerConfig value)
            {
                // A null result keeps the current config and leaves the validation button
                // processing, but the display is still redrawn.
                if (value != null)
                {
                    setServerConfig(value);
                    enableValidationButton();
                }
                refreshDisplay();
            }
        };

        refreshAndValidateCallback = new SafeOnStartBasicCallback<OutgoingMailServerConfig>(getDisplay())
        {
            @Override
            protected void handleSuccess(OutgoingMailServerConfig value)
            {
                setServerConfig(value);
                // The config is marked as connecting and the button is locked before the first
                // redraw, so the check shows as running while the validation action is sent.
                serverConfig.setConnectionInProgress();
                disableValidationButton();
                refreshDisplay();
                dispatch.execute(new ValidateOutgoingMailServerConfigAction(),
                        new BasicCallback<ValidateOutgoingMailServerConfigResponce>()
                        {
                            @Override
                            public void handleSuccess(ValidateOutgoingMailServerConfigResponce responce)
                            {
                                // The response carries the config with the check's outcome. It
                                // replaces the stored one before the button is released.
                                setServerConfig(responce.getOutgoingMailServerConfig());
                                enableValidationButton();
                                refreshDisplay();
                            }
                        });
            }
        };

        metainfoService.getOutgoingMailServerConfig(new BasicCallback<OutgoingMailServerConfig>(getDisplay())
        {

            @Override
            protected void handleSuccess(OutgoingMailServerConfig value)
            {
                haveServerConfig(value);
            }
        });

        ensureDebugIds();
    }

    @Override
    protected void onUnbind()
    {
    }

    protected void setPropertiesValues()
    {
        server.setValue(serverConfig.getHost());
        port.setValue(Integer.toString(serverConfig.getPort()));
        // The label is looked up in the localised map by the protocol enum's name(). A name with
        // no entry yields null.
        securityProtocol.setValue(secConstants.securityProtocols().get(serverConfig.getSecurityProtocol().name()));
        // Authentication shows as yes if the flag is set or if any protocol other than UNSECURED
        // is chosen. For example, needAuth false with a non-UNSECURED protocol still shows yes;
        // only needAuth false with UNSECURED shows no.
        boolean isNeedAuth = serverConfig.isNeedAuth()
                || !serverConfig.getSecurityProtocol().equals(
                        OutgoingMailServerConfig.SmtpConnectionSecurityProtocol.UNSECURED);
        auth.setValue(formatters.yesNoFormatter(isNeedAuth));
        login.setValue(serverConfig.getUserName());
        enabled.setValue(serverConfig.isEnabled());
    }

    private void disableValidationButton()
    {
        // validationButton stays null until initToolBar has run, that is, until the config has
        // loaded for the first time.
        if (validationButton != null)
        {
            validationButton.getDisplay().startProcessing();
        }
    }

    private void enableValidationButton()
    {
        if (validationButton != null)
        {
            validationButton.getDisplay().stopProcessing();
        }
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(server, "server");
        DebugIdBuilder.ensureDebugId(port, "port");
        DebugIdBuilder.ensureDebugId(securityProtocol, "securityProtocol");
        DebugIdBuilder.ensureDebugId(auth, "auth");
        DebugIdBuilder.ensureDebugId(login, "login");
        DebugIdBuilder.ensureDebugId(enabled, "enabled");
    }

    /**
     * Sets up the view on first load. initToolBar has to come before any setServerConfig call,
     * because setServerConfig writes into valParam and initToolBar creates it.
     */
    private void haveServerConfig(OutgoingMailServerConfig serverConfig)
    {
        this.serverConfig = serverConfig;
        validationPropertiesPresenter.init(display, serverConfig);
        initToolBar();
        addProperties();
        refreshDisplay();
    }

    private void setServerConfig(OutgoingMailServerConfig config)
    {
        serverConfig = config;
        validationPropertiesPresenter.setConfig(config);
        valParam.setValue(config);
    }
}
