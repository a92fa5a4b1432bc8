/*
 * Form for editing an existing inbound mail server. It extends the shared form with a read-only
 * field naming the scheduler task, filled from the config's receive-mail task. On refresh it sets
 * the caption, runs the shared refresh, then reloads the folder list for the selected protocol.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

/**
 * Form presenter to edit existing inbound mail server
 */
public class EditInboundMailServerFormPresenter extends InboundMailServerFormPresenter
{
    @Inject
    @Named("textBox")
    HasProperties.Property<String> task;

    @Inject
    SchedulerTaskMessages smessages;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    public EditInboundMailServerFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().setCaptionText(messages.connectionEditing());
        super.refreshDisplay();
        // The folders are reloaded only after the shared refresh, using the protocol value that
        // refresh leaves in the superclass field.
        super.refreshFolders(protocol.getValue());
    }

    @Override
    protected void bindProperties()
    {
        super.bindProperties();
        task.setCaption(smessages.schedulerTask());
        // Disabled, so the task is shown but cannot be changed from this form.
        task.setDisable();
        getDisplay().add(task);
    }

    @Override
    protected void setPropertyValues(InboundMailServerConfig mailServer)
    {
        super.setPropertyValues(mailServer);

        ReceiveMailTask receiveMailTask = mailServer.getReceiveMailTask();
        // When the config has no task, the field keeps whatever value it already had.
        if (receiveMailTask!=null)
        {
            task.setValue(i18nUtil.getLocalizedTitle(receiveMailTask));
        }
    }
}
