/*
 * Builds the admin tab of a mail-receiving scheduler task, adding two info blocks to the inherited
 * holder: execution parameters and a task log. onBind titles both blocks, adds the four text
 * properties (last and planned run time, waiting and broken mail counts) and sets their debug ids;
 * onUnbind destroys both blocks. Every refreshDisplay re-reads the values through two independent
 * asynchronous calls keyed by the task code, one for the scheduler dates and one for the inbound
 * mail queue counts. Each callback writes only its own properties on success, so the two may
 * finish in either order.
 */
package ru.weldalix.mailreader.client.scheduler;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailQueueInfoResult;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPresenter;

public class ReceiveMailTaskPresenter extends SchedulerTaskPresenter
{
    @Inject
    MailreaderMessages messages;
    @Inject
    SchedulerTaskMessages smessages;
    @Inject
    Formatters formatters;

    @Inject
    MailreaderMetainfoService mrMetainfoService;
    @Inject
    AdminMetainfoServiceAsync metainfoService;

    /**
     * Holds the four execution properties; logsDisplay is only added to the holder and titled
     * here.
     */
    @Inject
    InfoDisplay paramsInfoDisplay;
    @Inject
    InfoDisplay logsDisplay;

    @Inject
    @Named("text")
    HasProperties.Property<String> lastExecutionDate;
    @Inject
    @Named("text")
    HasProperties.Property<String> planExecutionDate;
    @Inject
    @Named("text")
    HasProperties.Property<String> waitingCount;
    @Inject
    @Named("text")
    HasProperties.Property<String> brokenCount;

    @Inject
    public ReceiveMailTaskPresenter(
    AdminTabDisplay display,
    EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        // The property values are reloaded after the base refresh, so each refresh issues both
        // service calls again.
        super.refreshDisplay();
        setPropertiesValues();
    }

    @Override
    protected void addChildrenToDisplay()
    {
        super.addChildrenToDisplay();

        // Both blocks go into the inherited holder after the base children.
        displayHolder.add(paramsInfoDisplay);
        displayHolder.add(logsDisplay);
    }

    /**
     * Called once from onBind; each property is added to the parameters block and then captioned
     * from the scheduler or mail reader messages.
     */
    protected void addProperties()
    {
        paramsInfoDisplay.add(lastExecutionDate);
        lastExecutionDate.setCaption(smessages.lastExecutionDate());

        paramsInfoDisplay.add(planExecutionDate);
        planExecutionDate.setCaption(smessages.planExecutionDate());

        paramsInfoDisplay.add(waitingCount);
        waitingCount.setCaption(messages.mailProcessingQueueSize());

        paramsInfoDisplay.add(brokenCount);
        brokenCount.setCaption(messages.brokenMailProcessingCount());
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        paramsInfoDisplay.setTitle(cmessages.executionParameters());
        logsDisplay.setTitle(smessages.schedulerTaskLog());

        // Properties and their debug ids are set up during binding, before any refresh fills
        // values.
        addProperties();

        ensureDebugIds();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();

        // Both extra blocks are destroyed after the base unbind, since this presenter created and
        // added them itself.
        paramsInfoDisplay.destroy();
        logsDisplay.destroy();
    }

    protected void setPropertiesValues()
    {
        // Re-fetches the scheduler task by code so the dates reflect the server state, not the
        // possibly stale task held here.
        metainfoService.getSchedulerTask(task.getCode(), new BasicCallback<SchedulerTask>()
        {
            @Override
            protected void handleSuccess(SchedulerTask value)
            {
                // Both dates go through the shared date-time formatter before being shown as text.
                lastExecutionDate.setValue(formatters.formatDateTime(value.getLastExecutionDate()));
                planExecutionDate.setValue(formatters.formatDateTime(value.getPlanDate()));
            }
        });

        // Unlike the date call, this callback is built with the display passed in.
        mrMetainfoService.getInboundMailQueueInfo(task.getCode(),
            new BasicCallback<GetInboundMailQueueInfoResult>(getDisplay())
            {
                @Override
                protected void handleSuccess(GetInboundMailQueueInfoResult result)
                {
                    // The counts arrive as ints and are shown as their decimal strings, e.g. 3
                    // waiting letters becomes "3".
                    waitingCount.setValue(Integer.toString(result.getWaitingCount()));
                    brokenCount.setValue(Integer.toString(result.getBrokenCount()));
                }
            });
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(lastExecutionDate, "lastExecutionDate");
        DebugIdBuilder.ensureDebugId(planExecutionDate, "planExecutionDate");
        DebugIdBuilder.ensureDebugId(waitingCount, "waitingCount");
        DebugIdBuilder.ensureDebugId(brokenCount, "brokenCount");
    }
}
