/*
 * Full properties panel for a mail log record. Besides the processing rule from the parent class,
 * it shows the mail connection and the receiving scheduler task, each as a history link.
 * bindProperties adds the parent's rule property first and then these two. refreshDisplay fills
 * the parent's value first and then these two.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.client.receiver.InboundMailServerConfigPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;

/**
 * Реализация панели свойств класса MailLogRecord для RULE_AND_CONNECTION
 *
 */
public class MailProcessingPropertiesContainerFullImpl extends MailProcessingPropertiesContainerImpl<Full>
{
    @Inject @Named("htmlText")
    private HasProperties.Property<String> mailConnection;
    @Inject @Named("htmlText")
    private HasProperties.Property<String> receiveMailTask;

    @Override
    public void bindProperties()
    {
        // The rule property is added first, so it appears above the connection and the task.
        super.bindProperties();

        mailConnection.setCaption(metaClass.getAttribute("connection").getTitle());
        display.add(mailConnection);

        receiveMailTask.setCaption(metaClass.getAttribute("schedulerTask").getTitle());
        display.add(receiveMailTask);

        ensureDebugIds();
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();

        setMailConnectionValue();
        setReceiveMailTaskValue();
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(mailConnection, "mailConnection");
        DebugIdBuilder.ensureDebugId(receiveMailTask, "receiveMailTask");
    }

    /**
     * An absent connection clears the field. When InboundMailServerConfigPlace is not among the
     * active places, the field is left as it was.
     */
    private void setMailConnectionValue()
    {
        DtObject connection = (DtObject) mailLogRecord.getProperty("connection");

        if (connection == null)
        {
            mailConnection.setValue(null);
            return;
        }

        if (places.contains(InboundMailServerConfigPlace.class))
        {
            InboundMailServerConfigPlace place = new InboundMailServerConfigPlace(connection.getUUID());
            // The link target is the history token of the connection's config place. Its text is
            // the connection's title.
            String historyToken = historyMapper.getToken(place);
            String value = htmlTemplates.historyAnchor(connection.getTitle(), historyToken).asString();
            mailConnection.setValue(value);
        }
    }

    /**
     * Same handling as the connection, but the link targets the task's SchedulerTaskPlace.
     */
    private void setReceiveMailTaskValue()
    {
        DtObject task = (DtObject) mailLogRecord.getProperty("schedulerTask");

        if (task == null)
        {
            receiveMailTask.setValue(null);
            return;
        }

        if (places.contains(SchedulerTaskPlace.class))
        {
            SchedulerTaskPlace place = new SchedulerTaskPlace(task.getUUID());
            String historyToken = historyMapper.getToken(place);
            String value = htmlTemplates.historyAnchor(task.getTitle(), historyToken).asString();
            receiveMailTask.setValue(value);
        }
    }
}
