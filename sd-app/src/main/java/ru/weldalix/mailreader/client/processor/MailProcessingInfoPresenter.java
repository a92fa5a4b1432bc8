/*
 * Shows a read-only panel with the processing details of one inbound mail message (state, dates,
 * connection, receiving task, processing rule and processing count), plus a toolbar button that
 * runs processing again. init must be called before binding, because onBind reads the metaclass
 * for captions and hands the refresh callback to the button. setMail must be called before each
 * refreshDisplay, which reads the mail's properties. Connection, rule and task are shown as
 * history links to their own admin places, but only when those places are among the active ones.
 * The button reads the current mail when it runs, so a later setMail reaches it without rebinding.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.admin.client.AdminActivePlacesSettings;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.client.receiver.InboundMailServerConfigPlace;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;

public class MailProcessingInfoPresenter extends BasicPresenter<InfoDisplay>
{
    /**
     * Command parameter that passes its value source and callback straight to the base class,
     * giving the reprocess command its own parameter type.
     */
    static class ReprocessCommandParam extends CommandParam<DtObject, DtObject>
    {
        public ReprocessCommandParam(FactoryParam.ValueSource<DtObject> vs, AsyncCallback<DtObject> callback)
        {
            super(vs, callback);
        }
    }
    
    @Inject
    private ButtonFactory buttonFactory;

    @Inject
    private PlaceHistoryMapper historyMapper;
    
    @Inject
    private CommonHtmlTemplates htmlTemplates;
    
    @Inject
    private AdminActivePlacesSettings places;

    @Inject
    private Formatters formatters;
    
    @Inject
    private MailMessages messages;
    
    /**
     * Row for the title of the mail's workflow state; "text" selects a plain-text property, while
     * the link rows below use "htmlText" so their anchor markup is rendered.
     */
    @Inject
    @Named("text")
    private HasProperties.Property<String> state;
    
    
    @Inject
    @Named("text")
    private HasProperties.Property<String> date;
    
    @Inject
    @Named("text")
    private HasProperties.Property<String> lastProcDate;
    
    
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> mailConnection;
    
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> mailProcRule;
    
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> receiveMailTask;
    
    @Inject
    @Named("text")
    private HasProperties.Property<String> numberOfProcessings;
    
    
    /**
     * Created in initToolBar during onBind, so refreshDisplay must not run before the presenter is
     * bound.
     */
    private ToolBarDisplayMediator<DtObject> toolBar;
    /**
     * The message currently shown; read by the toolbar's value source when the command runs and by
     * setPropertiesValues.
     */
    private DtObject mail;
    private MetaClass metaClass;
    /**
     * Passed to the reprocess command so the mail list is refreshed after it completes.
     */
    private BasicCallback<DtObject> refreshCallback;
    
    /**
     * Конструктор класса
     * @param display - отображение
     * @param eventBus - шина событий
     */

    @Inject
    public MailProcessingInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    /**
     * @param metaClass - метакласс письма
     * @param refreshCallback - обработчик обновления списка писем
     */
    public void init(MetaClass metaClass, BasicCallback<DtObject> refreshCallback)
    {
        this.metaClass = metaClass;
        this.refreshCallback = refreshCallback;
    }
    
    @Override
    public void refreshDisplay()
    {
        // The toolbar is refreshed before property values are filled in; both need onBind to have
        // run and the mail to be set.
        super.refreshDisplay();
        toolBar.refresh();
        setPropertiesValues();
    }
    
    public void setMail(DtObject mail)
    {
        this.mail = mail;
    }
    
    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.mailProcessing());
        initToolBar();
        addProperties();
        // Debug ids are assigned only after every property has been added to the display.
        ensureDebugIds();
    }
    
    private void addProperties()
    {
        // Captions come from attribute titles of the mail metaclass; each attribute code here
        // matches the property that setPropertiesValues reads from the mail.
        state.setCaption(this.metaClass.getAttribute("mailState").getTitle());
        getDisplay().add(state);
        
        date.setCaption(this.metaClass.getAttribute("date").getTitle());
        getDisplay().add(date);
        
        lastProcDate.setCaption(this.metaClass.getAttribute("processDate").getTitle());
        getDisplay().add(lastProcDate);
        
        mailConnection.setCaption(this.metaClass.getAttribute("connection").getTitle());
        getDisplay().add(mailConnection);
        
        receiveMailTask.setCaption(this.metaClass.getAttribute("schedulerTask").getTitle());
        getDisplay().add(receiveMailTask);
        
        mailProcRule.setCaption(this.metaClass.getAttribute("processingRule").getTitle());
        getDisplay().add(mailProcRule);
        
        numberOfProcessings.setCaption(this.metaClass.getAttribute("numberOfProcessings").getTitle());
        getDisplay().add(numberOfProcessings);
    }
    
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(state, "state");
        DebugIdBuilder.ensureDebugId(date, "date");
        DebugIdBuilder.ensureDebugId(lastProcDate, "lastProcDate");
        DebugIdBuilder.ensureDebugId(mailConnection, "mailConnection");
        DebugIdBuilder.ensureDebugId(receiveMailTask, "receiveMailTask");
        DebugIdBuilder.ensureDebugId(mailProcRule, "mailProcRule");
        DebugIdBuilder.ensureDebugId(numberOfProcessings, "numberOfProcessings");
    }

    private void initToolBar()
    {
        // The mediator wraps the display's own toolbar; the button added below is bound through
        // it.
        this.toolBar = new ToolBarDisplayMediator<DtObject>(getDisplay().getToolBar());
        
        // Returns the mail field at the moment the command asks for it, not when the toolbar is
        // built, so the button acts on whatever mail setMail set last.
        FactoryParam.ValueSource<DtObject> vs = new FactoryParam.ValueSource<DtObject>() 
        {
            @Override
            public DtObject getValue()
            {
                return mail;
            }
        };
        
        CommandParam<DtObject, DtObject> param = new ReprocessCommandParam(vs, refreshCallback);
        // The factory result is cast to a button typed on DtObject so the mediator can hold it;
        // "ReprocessMessage" is the command code run with the parameter above.
        toolBar.add((ButtonPresenter<DtObject>) buttonFactory.create("repeatProcessing", messages.repeatProcessing(), "ReprocessMessage", param));
        toolBar.bind();
    }
    
    private void setMailConnectionValue()
    {
        final DtObject connection = mail.getProperty("connection");
        // A missing connection clears the row; a link is written only when the inbound mail server
        // config place is among the active places.
        if (connection == null)
        {
            mailConnection.setValue(null);
        }
        else if (places.contains(InboundMailServerConfigPlace.class))
        {
            // The connection UUID becomes a history token through the mapper, and the token is
            // wrapped with the connection title in an anchor.
            InboundMailServerConfigPlace place = new InboundMailServerConfigPlace(connection.getUUID());
            String historyToken = historyMapper.getToken(place);
            String value = htmlTemplates.historyAnchor(connection.getTitle(), historyToken).asString();
            mailConnection.setValue(value);
        }
    }
    
    private void setProcRuleValue()
    {
        DtObject rule = mail.getProperty("processingRule");
        // Same scheme as the connection row: a missing rule clears the value, and a link to
        // MailProcessorRulePlace is built from the rule UUID only if that place is active.
        if (rule == null)
        {
            mailProcRule.setValue(null);
            return;
        }
        
        if (places.contains(MailProcessorRulePlace.class))
        {
            MailProcessorRulePlace place = new MailProcessorRulePlace(rule.getUUID());
            String historyToken = historyMapper.getToken(place);
            String value = htmlTemplates.historyAnchor(rule.getTitle(), historyToken).asString();
            mailProcRule.setValue(value);
        }
    }

    private void setPropertiesValues()
    {
        // The stored state code is looked up in the metaclass workflow, so the row shows the
        // state's title rather than the raw code.
        state.setValue(metaClass.getWorkflow().getState(mail.<String> getProperty("mailState")).getTitle());
        // Both dates go through the shared date-time formatter.
        date.setValue(formatters.formatDateTime(mail.<Date> getProperty("date")));
        lastProcDate.setValue(formatters.formatDateTime(mail.<Date> getProperty("processDate")));
        setProcRuleValue();
        setMailConnectionValue();
        setReceiveMailTaskValue();
        // Read as Object so that String.valueOf accepts whatever numeric type the property holds.
        numberOfProcessings.setValue(String.valueOf(mail.<Object> getProperty("numberOfProcessings")));

    }
    
    private void setReceiveMailTaskValue()
    {
        final DtObject task = mail.getProperty("schedulerTask");
        // The task row follows the same rule, linking to SchedulerTaskPlace by the task UUID.
        if (task == null)
        {
            receiveMailTask.setValue(null);
        }
        else if (places.contains(SchedulerTaskPlace.class))
        {
            SchedulerTaskPlace place = new SchedulerTaskPlace(task.getUUID());
            String historyToken = historyMapper.getToken(place);
            String value = htmlTemplates.historyAnchor(task.getTitle(), historyToken).asString();
            receiveMailTask.setValue(value);
        }
    }
}
