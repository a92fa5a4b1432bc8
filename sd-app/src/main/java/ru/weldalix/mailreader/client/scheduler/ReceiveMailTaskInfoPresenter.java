/*
 * Shows the settings of a mail-receiving scheduler task as read-only captioned properties on an
 * info display, extending a generic scheduler-task info presenter. Each overridden hook first runs
 * its base version and then handles the five mail-specific properties: addProperties adds and
 * captions them, ensureDebugIds tags them, and setPropertiesValues fills them from the inherited
 * task field. The batch sizes are shown as text and the save-original flag as an image. The
 * inbound server and the processing rule are HTML: a history link to their own page when the
 * active-places settings include that place, otherwise plain text.
 */
package ru.weldalix.mailreader.client.scheduler;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.admin.client.AdminActivePlacesSettings;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.processor.MailProcessorRulePlace;
import ru.weldalix.mailreader.client.receiver.InboundMailServerConfigPlace;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskInfoPresenterBase;

/**
 * Presenter for the task's info block; the generic parameter fixes the inherited task field to a
 * receive-mail task, so its mail getters are available without casts.
 */
public class ReceiveMailTaskInfoPresenter extends SchedulerTaskInfoPresenterBase<ReceiveMailTask>
{
    /**
     * Checked before building links, so a server or rule page is linked only when its place is
     * among the active ones.
     */
    @Inject
    private AdminActivePlacesSettings places;

    @Inject
    MailreaderMessages mrMessages;
    @Inject
    PlaceHistoryMapper historyMapper;
    @Inject
    CommonHtmlTemplates htmlTemplates;

    /**
     * Batch sizes are shown through text properties, so the int values are turned into strings
     * when filled.
     */
    @Inject
    @Named("text")
    HasProperties.Property<String> receiveBatchSize;
    @Inject
    @Named("text")
    HasProperties.Property<String> processBatchSize;
    /**
     * The flag is displayed as an image rather than text.
     */
    @Inject
    @Named("booleanImage")
    HasProperties.Property<Boolean> saveOriginal;
    /**
     * HTML-text properties, because the server and rule values may hold anchor markup built from
     * the history templates.
     */
    @Inject
    @Named("htmlText")
    HasProperties.Property<String> mailServer;
    @Inject
    @Named("htmlText")
    HasProperties.Property<String> mailProcessor;

    /**
     * Constructor
     * 
     * @param display
     * @param eventBus
     */
    @Inject
    public ReceiveMailTaskInfoPresenter(
    InfoDisplay display,
    EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void addProperties()
    {
        // The base properties are added first, then each mail property is added and given its
        // caption from the mail reader messages.
        super.addProperties();

        getDisplay().add(receiveBatchSize);
        receiveBatchSize.setCaption(mrMessages.maxMailCountReceivedAtTime());

        getDisplay().add(processBatchSize);
        processBatchSize.setCaption(mrMessages.maxMailCountProcessedAtTime());

        getDisplay().add(saveOriginal);
        saveOriginal.setCaption(mrMessages.saveOriginalMail());

        getDisplay().add(mailServer);
        mailServer.setCaption(mrMessages.inboundMailServer());

        getDisplay().add(mailProcessor);
        mailProcessor.setCaption(mrMessages.mailProcessingRule());
    }

    @Override
    protected void ensureDebugIds()
    {
        super.ensureDebugIds();

        // Stable debug ids let each property be found by the same name as its field.
        DebugIdBuilder.ensureDebugId(receiveBatchSize, "receiveBatchSize");
        DebugIdBuilder.ensureDebugId(processBatchSize, "processBatchSize");
        DebugIdBuilder.ensureDebugId(saveOriginal, "saveOriginal");
        DebugIdBuilder.ensureDebugId(mailServer, "mailServer");
        DebugIdBuilder.ensureDebugId(mailProcessor, "mailProcessor");
    }

    @Override
    protected void setPropertiesValues()
    {
        super.setPropertiesValues();

        // Integer.toString turns the stored counts into display text, e.g. a receive batch of 50
        // becomes "50".
        receiveBatchSize.setValue(Integer.toString(task.getReceiveBatch()));
        processBatchSize.setValue(Integer.toString(task.getProcessBatch()));
        saveOriginal.setValue(task.isSaveOriginal());

        // The server and rule may be absent on the task; in that case the setters are skipped and
        // those properties keep no value.
        InboundMailServerConfig mailServerConfig = task.getMailServerConfig();
        if (mailServerConfig != null)
            setMailServer(mailServerConfig);
        MailProcessorRule processorRule = task.getMailProcessorRule();
        if (processorRule != null)
            setProcessorRule(processorRule);
    }

    /**
     * Отображает сервер входящей почты; если страница сервера доступна, то в виде ссылки на неё
     * 
     * @param serverConfig сервер
     */
    @SuppressWarnings("deprecation")
    private void setMailServer(InboundMailServerConfig serverConfig)
    {
        // The plain host name is the fallback shown when the server page cannot be linked.
        String value = serverConfig.getHost();
        if (places.contains(InboundMailServerConfigPlace.class))
        {
            // The place wraps the server config, and the history mapper turns it into the token
            // that the anchor navigates to.
            InboundMailServerConfigPlace place = new InboundMailServerConfigPlace(serverConfig);
            String historyToken = historyMapper.getToken(place);
            // The anchor text is the host again; asString extracts the markup so the HTML-text
            // property can render it.
            value = htmlTemplates.historyAnchor(serverConfig.getHost(), historyToken).asString();
        }
        mailServer.setValue(value);
    }

    /**
     * Отображает правило обработки входящей почты; если страница правила доступна, то в виде ссылки на неё
     * 
     * @param processorRule правило обработки входящей почты
     */
    @SuppressWarnings("deprecation")
    private void setProcessorRule(MailProcessorRule processorRule)
    {
        // The rule is shown by its localized title, computed by the inherited i18nUtil, both as
        // plain text and as anchor text.
        String value = i18nUtil.getLocalizedTitle(processorRule);
        if (places.contains(MailProcessorRulePlace.class))
        {
            // The token is derived from a place built around this rule, so the link opens that
            // rule's page.
            String historyToken = historyMapper.getToken(new MailProcessorRulePlace(processorRule));
            value = htmlTemplates.historyAnchor(i18nUtil.getLocalizedTitle(processorRule), historyToken).asString();
            mailProcessor.setValue(value);
        }
        mailProcessor.setValue(value);
    }
}
