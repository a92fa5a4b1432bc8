/*
 * Shows a script-running scheduler task: on top of the base title and description rows it adds the
 * last run time, the planned run time and the script text. Each hook calls the base version first,
 * so the shared rows come before these and the base debug ids are kept.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Рендерер для ExecuteScriptTask
 */
public class ExecuteScriptTaskInfoPresenter extends SchedulerTaskInfoPresenterBase<ExecuteScriptTask>
{
    @Inject
    @Named("text")
    HasProperties.Property<String> lastExecutionDate;

    @Inject
    @Named("text")
    HasProperties.Property<String> planExecutionDate;

    @Inject
    @Named("script")
    HasProperties.Property<String> script;

    /**
     * Конструктор
     *
     * @param display
     * @param eventBus
     */
    @Inject
    public ExecuteScriptTaskInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void addProperties()
    {
        super.addProperties();
        getDisplay().add(lastExecutionDate);
        lastExecutionDate.setCaption(messages.lastExecutionDate());
        getDisplay().add(planExecutionDate);
        planExecutionDate.setCaption(messages.planExecutionDate());
        getDisplay().add(script);
        script.setCaption(messages.script());
    }

    @Override
    protected void ensureDebugIds()
    {
        super.ensureDebugIds();
        DebugIdBuilder.ensureDebugId(lastExecutionDate, "lastExecutionDate");
        DebugIdBuilder.ensureDebugId(planExecutionDate, "planExecutionDate");

        DebugIdBuilder.ensureDebugId(script, "script");
    }

    @Override
    protected void setPropertiesValues()
    {
        super.setPropertiesValues();
        // The last run is shown with seconds and the planned date without; both come from the task
        // set by init or by an update event.
        lastExecutionDate.setValue(formatters.formatDateTimeWithSeconds(task.getLastExecutionDate()));
        planExecutionDate.setValue(formatters.formatDateTime(task.getPlanDate()));
        script.setValue(task.getScript());
    }
}
