/*
 * Shows one inbound mail server configuration read-only, with a toolbar to switch it on or off,
 * validate its connection, edit it and delete it. init must supply the config before binding,
 * since onBind hands it to the toolbar commands and the validation sub-presenter. Each command
 * reports back through one of three callbacks created in onBind: validate redraws with the
 * returned config, switch and edit replace the config and then start a connection check through
 * the metainfo service, and delete navigates to the mail parameters place. setConfig keeps the
 * config field, the sub-presenter and both command params on the newest config.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProtocol;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;
import ru.weldalix.metainfoadmin.client.mail.MailParametersPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;

/**
 * Mail Server Parameters Presenter.
 */
public class InboundMailServerInfoPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    MailreaderMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    SchedulerTaskMessages smessages;

    @Inject
    MailMessages mmessages;

    @Inject
    CommandFactory commandFactory;

    @Inject
    ButtonFactory buttonFactory;

    @Inject
    Formatters formatters;

    @Inject
    PlaceController placeController;

    @Inject
    PlaceHistoryMapper historyMapper;

    @Inject
    CommonHtmlTemplates htmlTemplates;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    MailreaderMetainfoService mrMetainfoService;

    @Named("text")
    @Inject
    HasProperties.Property<String> server;

    @Named("text")
    @Inject
    HasProperties.Property<String> port;

    @Named("text")
    @Inject
    HasProperties.Property<String> login;

    @Named("text")
    @Inject
    HasProperties.Property<String> protocol;

    @Named("text")
    @Inject
    HasProperties.Property<String> ssl;

    @Named("text")
    @Inject
    HasProperties.Property<String> folders;
    /**
     * Registration of the folders row while it is shown; refreshDisplay uses its nullness to avoid
     * adding the row twice.
     */
    HasProperties.PropertyRegistration<String> foldersPR;

    @Named("htmlText")
    @Inject
    HasProperties.Property<String> task;

    @Named("booleanImage")
    @Inject
    HasProperties.Property<Boolean> enabled;

    @Inject
    ValidationPropertiesPresenter validationPropertiesPresenter;

    /**
     * Created in onBind before initToolBar, which wraps these references in command params, so
     * they must exist first.
     */
    OnStartCallback<InboundMailServerConfig> refreshCallback, refreshAndValidateCallback;
    OnStartCallback deleteCallback;

    /**
     * Kept so the validate button can be put into and taken out of its processing state.
     */
    ButtonPresenter<InboundMailServerConfig> validationButtonPresenter;
    CommandParam<InboundMailServerConfig, InboundMailServerConfig> valParam;
    CommandParam<InboundMailServerConfig, InboundMailServerConfig> param;

    private final ToolBarDisplayMediator<InboundMailServerConfig> toolBar;

    InboundMailServerConfig mailServerConfig;

    @Inject
    public InboundMailServerInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        getDisplay().hideTitle();
        // The mediator is created once here, holds the buttons added in initToolBar, and is passed
        // each new config by refreshDisplay.
        toolBar = new ToolBarDisplayMediator<InboundMailServerConfig>(getDisplay().getToolBar());
        getDisplay().getToolBar().putUp();
    }

    public void init(InboundMailServerConfig mailServerConfig)
    {
        this.mailServerConfig = mailServerConfig;
    }

    @Override
    public void refreshDisplay()
    {
        // Property values are written first because the protocol text they set is read back below.
        setPropertiesValues();
        validationPropertiesPresenter.refreshDisplay();
        toolBar.refresh(mailServerConfig);
        
        // valueOf matches constant names, so this parses the text from setPropertiesValues only
        // while MailProtocol's toString gives the name; an unknown text throws
        // IllegalArgumentException.
        switch (MailProtocol.valueOf(protocol.getValue()))
        {
        case IMAP4:
            // Added only when absent, since refreshDisplay runs after every callback and would
            // otherwise add the row again.
            if (null == foldersPR)
            {
                foldersPR = getDisplay().addProperty(folders, 5);
            }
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

    protected void bindProperties()
    {
        server.setCaption(cmessages.server());
        getDisplay().add(server);

        port.setCaption(cmessages.port());
        getDisplay().add(port);

        login.setCaption(cmessages.login());
        getDisplay().add(login);

        protocol.setCaption(cmessages.protocol());
        getDisplay().add(protocol);

        ssl.setCaption(messages.sslConnection());
        getDisplay().add(ssl);

        // Folders gets its caption but is not added here; refreshDisplay adds it for IMAP4.
        folders.setCaption(messages.scanFolders());

        task.setCaption(smessages.schedulerTask());
        getDisplay().add(task);

        enabled.setCaption(smessages.isOn());
        getDisplay().add(enabled);

        // Called after the fixed rows are added, so the sub-presenter's rows come after them on
        // the same display.
        validationPropertiesPresenter.bindProperties();
        
        ensureDebugIds();
    }

    @Override
    protected void onBind()
    {
        // Used by the validate command; a null result keeps the current config and skips
        // re-enabling the button, while the view is redrawn either way.
        refreshCallback = new SafeOnStartBasicCallback<InboundMailServerConfig>(getDisplay())
        {
            @Override
            protected void handleSuccess(InboundMailServerConfig value)
            {
                if (value != null)
                {
                    setConfig(value);
                    enableValidationButton();
                }
                refreshDisplay();
            }
        };

        // Used by switch and edit: the returned config is shown with the validate button busy,
        // then the service checks the connection and the checked config replaces it and re-enables
        // the button.
        refreshAndValidateCallback = new SafeOnStartBasicCallback<InboundMailServerConfig>(getDisplay())
        {
            @Override
            protected void handleSuccess(InboundMailServerConfig value)
            {
                setConfig(value);
                // Set before the first redraw, so the view shows the check as pending until the
                // service replies.
                mailServerConfig.setConnectionInProgress();
                disableValidationButton();
                refreshDisplay();
                mrMetainfoService.validateInboundMailServerConfig(mailServerConfig,
                        new BasicCallback<InboundMailServerConfig>()
                {
                    @Override
                    public void handleSuccess(InboundMailServerConfig config)
                    {
                        setConfig(config);
                        enableValidationButton();
                        refreshDisplay();
                    }
                });
            }
        };

        // A successful delete leaves this view for the mail parameters place.
        deleteCallback = new OnStartBasicCallback(getDisplay())
        {
            @Override
            protected void handleSuccess(Object value)
            {
                placeController.goTo(new MailParametersPlace());
            }
        };

        // The callbacks above must exist before initToolBar wraps them, and the toolbar must exist
        // before refreshDisplay calls toolBar.refresh.
        initToolBar();

        // Given the config from init; later replacements reach it through setConfig.
        validationPropertiesPresenter.init(getDisplay(), mailServerConfig);

        bindProperties();

        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
    }

    protected void setPropertiesValues()
    {
        // Needs a non-null config, so init must have supplied one.
        server.setValue(mailServerConfig.getHost());
        port.setValue(Integer.toString(mailServerConfig.getPort()));
        login.setValue(mailServerConfig.getUsername());
        protocol.setValue(mailServerConfig.getProtocol().toString());
        ssl.setValue(formatters.yesNoFormatter(Boolean.valueOf(mailServerConfig.isSSL())));
        folders.setValue(mailServerConfig.getFolders());

        ReceiveMailTask mailTask = mailServerConfig.getReceiveMailTask();
        // Only a config with a receive-mail task gets a link; otherwise the task row keeps its
        // earlier value.
        if (mailTask != null)
        {
            // The link points at the scheduler task's history token and is labelled with the
            // task's localized title.
            String historyToken = historyMapper.getToken(new SchedulerTaskPlace(mailTask));
            SafeHtml value =
                    htmlTemplates.historyAnchor(i18nUtil.getLocalizedTitle(mailTask), historyToken);
            task.setValue(value.asString());
        }
        enabled.setValue(Boolean.valueOf(mailServerConfig.isEnabled()));
    }

    private ButtonPresenter<InboundMailServerConfig> addTool(String btn, String title, String cmd,
            CommandParam<InboundMailServerConfig, ?> param)
    {
        // The factory returns a general button presenter; the cast assumes it was made for this
        // config type.
        ButtonPresenter<InboundMailServerConfig> buttonPresenter =
                (ButtonPresenter<InboundMailServerConfig>) buttonFactory.create(btn, title, cmd, param);
        toolBar.add(buttonPresenter);
        return buttonPresenter;
    }

    private void disableValidationButton()
    {
        // The null check covers calls made before initToolBar has stored the button.
        if (validationButtonPresenter != null)
        {
            validationButtonPresenter.getDisplay().startProcessing();
        }
    }

    private void enableValidationButton()
    {
        if (validationButtonPresenter != null)
        {
            validationButtonPresenter.getDisplay().stopProcessing();
        }
    }
    
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(server, "server");
        DebugIdBuilder.ensureDebugId(port, "port");
        DebugIdBuilder.ensureDebugId(login, "login");
        DebugIdBuilder.ensureDebugId(protocol, "protocol");
        DebugIdBuilder.ensureDebugId(ssl, "ssl");
        DebugIdBuilder.ensureDebugId(folders, "folders");
        DebugIdBuilder.ensureDebugId(task, "task");
    }

    private void initToolBar()
    {
        // The switch and edit buttons share one param; setConfig keeps it and valParam on the
        // latest config.
        param =
                new CommandParam<InboundMailServerConfig, InboundMailServerConfig>(mailServerConfig, refreshAndValidateCallback);
        CommandParam<InboundMailServerConfig, ?> delParam =
                new CommandParam<InboundMailServerConfig, Object>(mailServerConfig, deleteCallback);
        valParam = new CommandParam<InboundMailServerConfig, InboundMailServerConfig>(mailServerConfig, refreshCallback);
        addTool("switch", cmessages.switchOn(), "enableInboundMailServerConfig", param);
        addTool("switch", cmessages.switchOff(), "disableInboundMailServerConfig", param);
        validationButtonPresenter =
                addTool("validateConnection", mmessages.validate(), "validateInboundMailServerConfig", valParam);
        addTool("edit", cmessages.edit(), "editInboundMailServerConfig", param);
        addTool("del", cmessages.delete(), "deleteInboundMailServerConfig", delParam);
        toolBar.bind();
        
        // Puts the button into its processing state at the click itself, before the command's
        // callback arrives; refreshCallback takes it out again.
        validationButtonPresenter.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                disableValidationButton();
            }
        });
    }

    /**
     * All four references move together: a param left on the old config would run later commands
     * against stale data.
     */
    private void setConfig(InboundMailServerConfig config)
    {
        mailServerConfig = config;
        validationPropertiesPresenter.setConfig(config);
        valParam.setValue(config);
        param.setValue(config);
    }
}
