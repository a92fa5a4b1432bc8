/*
 * Shows the properties of one mail processing rule version in a read-only panel, with enable,
 * disable, edit and delete buttons for a current version. init must set the rule before binding,
 * because onBind chooses the toolbar and the rows by whether the rule is an old version. A current
 * version lists the scheduler tasks that use it and its enabled flag; an old version instead links
 * to the latest version and gets no buttons. The task list and the last-version link are loaded
 * asynchronously through the metainfo service and filled in when the reply arrives. After a
 * toolbar command, the callbacks navigate to the returned rule or, after deletion, to the rule
 * list place.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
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
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;

/**
 * Презентер - отображение свойств правил разбора писем.
 */
public class MailProcessorRuleInfoPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    private MailreaderMessages messages;
    
    @Inject
    private CommonMessages cmessages;
    
    @Inject
    private SchedulerTaskMessages smessages;

    @Inject
    private PlaceController placeController;

    @Inject
    private PlaceHistoryMapper historyMapper;
    
    @Inject
    private CommonHtmlTemplates htmlTemplates;
    
    @Inject
    private MailreaderMetainfoService mrMetainfoService;
    
    @Inject
    private Formatters formatters;
    
    @Inject
    private I18nUtil i18nUtil;
    
    @Inject
    @Named("text")
    private HasProperties.Property<String> title;
    
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> tasks;
    
    @Inject
    @Named("booleanImage")
    private HasProperties.Property<Boolean> enabled;
    
    @Inject
    @Named("script")
    private HasProperties.Property<String> script;
    
    @Inject
    @Named("text")
    private HasProperties.Property<String> version;
    
    @Inject
    @Named("text")
    private HasProperties.Property<String> creationDate;
    
    @Inject
    @Named("text")
    private HasProperties.Property<String> author;
    
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> lastVersion;
    
    @Inject
    @Named("text")
    private HasProperties.Property<String> ipAddress;
    
    @Inject
    private MailProcessorsPlace mailProcessorPlace;
    
    @Inject
    private ButtonFactory buttonFactory;
    
    /**
     * Handed to the enable, disable and edit commands; on success it navigates to the place of the
     * returned rule.
     */
    private OnStartCallback refreshCallback;
    /**
     * Handed to the delete command; on success it navigates back to the rule list place.
     */
    private OnStartCallback deleteCallback;
    
    /**
     * Built in the constructor on the display's toolbar, so refreshDisplay can refresh it even
     * when initToolBar has added no buttons.
     */
    private final ToolBarDisplayMediator<MailProcessorRule> toolBar;
    private MailProcessorRule mailProcessorRule;

    @Inject
    public MailProcessorRuleInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // The panel title is hidden, and the toolbar mediator is created here rather than in
        // onBind.
        getDisplay().hideTitle();
        toolBar = new ToolBarDisplayMediator<MailProcessorRule>(getDisplay().getToolBar());
        getDisplay().getToolBar().putUp();
    }
    
    public void init(MailProcessorRule mailProcessorRule)
    {
        this.mailProcessorRule = mailProcessorRule;
    }
    
    @Override
    public void refreshDisplay()
    {
        setPropertiesValues();
        // The toolbar is refreshed with the current rule after the property values are set.
        toolBar.refresh(mailProcessorRule);
    }
    
    protected void bindProperties()
    {
        title.setCaption(cmessages.title());
        getDisplay().add(title);
        
        version.setCaption(smessages.version());
        getDisplay().add(version);
        
        creationDate.setCaption(smessages.creationDate());
        getDisplay().add(creationDate);
        
        author.setCaption(cmessages.author());
        getDisplay().add(author);
        ipAddress.setCaption(messages.ipAddress());
        getDisplay().add(ipAddress);

        // The same old-version test chooses the branch in onBind and in setPropertiesValues, so
        // the rows added here match the asynchronous values filled in there.
        if(!mailProcessorRule.isOldVersion())
        {
            tasks.setCaption(smessages.schedulerTasks());
            getDisplay().add(tasks);
            
            enabled.setCaption(smessages.isOn());
            getDisplay().add(enabled);
        }
        else
        {
            lastVersion.setCaption(messages.lastVersion());
            getDisplay().add(lastVersion);
        }
        
        script.setCaption(cmessages.script());
        getDisplay().add(script);
        
        ensureDebugIds();
    }
    
    @Override
    protected void onBind()
    {
        // Both callbacks are created before initToolBar because the command parameters capture
        // them when the buttons are made.
        this.refreshCallback = new SafeOnStartBasicCallback(getDisplay())
        {
            @Override
            protected void handleSuccess(Object value)
            {
                // Navigation happens only when the command returns a rule; any other result, such
                // as null, leaves the page where it is.
                if(value instanceof MailProcessorRule)
                {
                    placeController.goTo(new MailProcessorRulePlace((MailProcessorRule) value));
                }
            }
        };
        this.deleteCallback = new OnStartBasicCallback(getDisplay())
        {
            @Override
            protected void handleSuccess(Object value)
            {
                placeController.goTo(mailProcessorPlace);
            }
        };
        // Old versions get no buttons, so their toolbar stays empty.
        if(!mailProcessorRule.isOldVersion())
        {
            initToolBar();
        }
        bindProperties();
        refreshDisplay();
    }
    
    /**
     * Nothing is released on unbind.
     */
    @Override
    protected void onUnbind()
    {
        // Не требуется
    }
    
    protected void setPropertiesValues()
    {
        title.setValue(i18nUtil.getLocalizedTitle(mailProcessorRule));
        version.setValue(Integer.toString(mailProcessorRule.getVersion()));
        creationDate.setValue(formatters.formatDateTime(mailProcessorRule.getCreationDate()));
        author.setValue(mailProcessorRule.getAuthorLogin());
        ipAddress.setValue(mailProcessorRule.getIp());
        enabled.setValue(mailProcessorRule.isEnabled());
        script.setValue(mailProcessorRule.getScript().getBody());
        if(!mailProcessorRule.isOldVersion())
        {
            // Asks the server for the receive-mail tasks that use this rule; the tasks row stays
            // unset until the reply comes.
            mrMetainfoService.getReceiveMailTasksByMailProcessorRule(mailProcessorRule,
                    new BasicCallback<List<ReceiveMailTask>>(getDisplay())
            {
                @Override
                protected void handleSuccess(List<ReceiveMailTask> value)
                {
                    SafeHtmlBuilder sb = new SafeHtmlBuilder();
                    // Builds one anchor per task and adds ", " only while more tasks remain: for
                    // tasks A, B and C the row reads "A, B, C" with nothing after C, and an empty
                    // list gives an empty string.
                    for (Iterator<ReceiveMailTask> it = value.iterator(); it.hasNext();)
                    {
                        ReceiveMailTask task = it.next();
                        // Each link opens the scheduler task place for that task and shows the
                        // task's localized title.
                        String historyToken = historyMapper.getToken(new SchedulerTaskPlace(task));
                        sb.append(
                                htmlTemplates.historyAnchor(i18nUtil.getLocalizedTitle(task), historyToken));
                        // The separator goes through appendEscaped, so it stays plain text between
                        // the anchors.
                        sb.appendEscaped(it.hasNext() ? ", " : "");
                    }
                    tasks.setValue(sb.toSafeHtml().asString());
                   
                }
            });
        } 
        else
        {
            // For an old version, the latest version is requested by this rule's first-version
            // code.
            mrMetainfoService.getMailProcessorRuleLastVersion(mailProcessorRule.getFirstVersionCode(),
                    new BasicCallback<MailProcessorRule>()
            {
                
                @Override
                public void handleSuccess(MailProcessorRule rule)
                {
                    // The link opens MailProcessorRulePlace built from the returned rule, which
                    // takes its code for the history token.
                    String historyToken = historyMapper.getToken(new MailProcessorRulePlace(rule));
                    lastVersion.setValue(htmlTemplates.historyAnchor(i18nUtil.getLocalizedTitle(rule), historyToken).asString());
                }
            });
        }
        
    }
    
    private void addTool(String btn, String title, String cmd, CommandParam<MailProcessorRule, ?> param)
    {
        // The factory result is cast to a button typed on MailProcessorRule so the mediator can
        // hold it.
        toolBar.add((ButtonPresenter<MailProcessorRule>) buttonFactory.create(btn, title, cmd, param));
    }
    
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(version, "version");
        DebugIdBuilder.ensureDebugId(creationDate, "creationDate");
        // The author row uses the debug id "versionAuthor", not its field name.
        DebugIdBuilder.ensureDebugId(author, "versionAuthor");
        DebugIdBuilder.ensureDebugId(ipAddress, "ipAddress");
        DebugIdBuilder.ensureDebugId(tasks, "tasks");
        DebugIdBuilder.ensureDebugId(enabled, "enabled");
        DebugIdBuilder.ensureDebugId(script, "script");
        
    }
    
    private void initToolBar()
    {
        // Enable, disable and edit share one parameter carrying the refresh callback; delete gets
        // its own parameter with the delete callback.
        CommandParam<MailProcessorRule, ?> param = new CommandParam<>(mailProcessorRule, refreshCallback);
        CommandParam<MailProcessorRule, ?> delParam = new CommandParam<>(mailProcessorRule, deleteCallback);
        // Both switch buttons use the "switch" button kind and differ only in title and command
        // code.
        addTool("switch", cmessages.switchOn(), "enableMailProcessorRule", param);
        addTool("switch", cmessages.switchOff(), "disableMailProcessorRule", param);
        addTool("edit", cmessages.edit(), "editMailProcessorRule", param);
        addTool("del", cmessages.delete(), "deleteMailProcessorRule", delParam);
        toolBar.bind();
    }
}
