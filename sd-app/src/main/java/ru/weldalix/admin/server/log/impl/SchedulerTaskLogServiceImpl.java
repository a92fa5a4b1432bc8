/*
 * Writes audit records for scheduler task and trigger changes, always under the
 * schedulerTasksSettings category with a single action-type code. Add, delete and all trigger
 * operations log the task's localized title and its type resolved through MessageFacade. A task
 * edit instead builds snapshots of the new and old task with getSchedulerTaskInfo, diffs them with
 * the inherited getChanges, and appends the result to the record.
 */
package ru.weldalix.admin.server.log.impl;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.SchedulerTaskLogService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfo.shared.scheduler.Trigger;

/**
 * Класс логирования задач планировщика
 */
@Component
public class SchedulerTaskLogServiceImpl extends AdminLogServiceBase implements SchedulerTaskLogService
{
    /**
     * Returned for every category, since getActionTypeCode ignores its argument.
     */
    private static final String ACTION_TYPE_CODE = "schedulerLog.actionType";

    /**
     * task.getType() is passed to it directly as the message key.
     */
    @Inject
    private MessageFacade messageFacade;

    public SchedulerTaskLogServiceImpl()
    {
        // Every record this service writes uses this one category and the single action type
        // returned below.
        categoriesWithActions.add("schedulerTasksSettings");
    }

    @Override
    public void schedulerTaskAdd(SchedulerTask task)
    {
        // The title comes from getTitle_2, localized, and is paired with the task's type message.
        createAndSave("schedulerTasksSettings",
            "taskAdd",
            metainfoUtils.getLocalizedValue(task.getTitle_2()),
            messageFacade.getMessage(task.getType()));
    }

    @Override
    public void schedulerTaskDelete(SchedulerTask task)
    {
        createAndSave("schedulerTasksSettings",
            "taskDelete",
            metainfoUtils.getLocalizedValue(task.getTitle_2()),
            messageFacade.getMessage(task.getType()));
    }

    @Override
    public void schedulerTaskEdit(SchedulerTask task, SchedulerTask oldTask)
    {
        // Both snapshots are built by the same private method, so their keys match for getChanges.
        MapProperties newProperties = getSchedulerTaskInfo(task);
        // Both snapshots are built here from task objects, so oldTask must be a separate instance
        // holding the values from before the edit.
        MapProperties oldProperties = getSchedulerTaskInfo(oldTask);
        String changes = getChanges(oldProperties, newProperties);
        createAndSave("schedulerTasksSettings",
            "taskEdit",
            metainfoUtils.getLocalizedValue(task.getTitle_2()),
            messageFacade.getMessage(task.getType()),
            changes);
    }

    @Override
    public void triggerAdd(SchedulerTask task, Trigger trigger)
    {
        // Trigger changes are logged against their task; the trigger argument is not written to
        // the record.
        createAndSave("schedulerTasksSettings",
            "triggerAdd",
            metainfoUtils.getLocalizedValue(task.getTitle_2()),
            messageFacade.getMessage(task.getType()));
    }

    @Override
    public void triggerDelete(SchedulerTask task, Trigger trigger)
    {
        createAndSave("schedulerTasksSettings",
            "triggerDelete",
            metainfoUtils.getLocalizedValue(task.getTitle_2()),
            messageFacade.getMessage(task.getType()));
    }

    @Override
    public void triggerEdit(SchedulerTask task, Trigger trigger)
    {
        // Trigger edits carry no change list, unlike task edits.
        createAndSave("schedulerTasksSettings",
            "triggerEdit",
            metainfoUtils.getLocalizedValue(task.getTitle_2()),
            messageFacade.getMessage(task.getType()));
    }

    @Override
    protected String getActionTypeCode(String category)
    {
        // The category argument is ignored, so even a category not registered in the constructor
        // gets this code.
        return ACTION_TYPE_CODE;
    }

    /**
     * Title and description are always present; the script is added only for ExecuteScriptTask,
     * and batch sizes plus the save-original flag only for ReceiveMailTask, so a task of neither
     * type gives a two-key map.
     */
    private MapProperties getSchedulerTaskInfo(SchedulerTask task)
    {
        MapProperties properties = new MapProperties();
        properties.put("schedulerTask.title",
            metainfoUtils.getLocalizedValue(task.getTitle_2()));
        properties.put("schedulerTask.description",
            metainfoUtils.getLocalizedValue(task.getDescription()));
        if (task instanceof ExecuteScriptTask)
        {
            properties.put("schedulerTask.script",
                ((ExecuteScriptTask)task).getScript());
        }

        if (task instanceof ReceiveMailTask)
        {
            // The receive batch is stored under maxReceivedLetterInPeriod and the process batch
            // under maxProcessedLetterInPeriod, so the diff labels follow these keys, not the
            // getter names.
            properties.put("schedulerTask.maxReceivedLetterInPeriod",
                ((ReceiveMailTask)task).getReceiveBatch());
            properties.put("schedulerTask.maxProcessedLetterInPeriod",
                ((ReceiveMailTask)task).getProcessBatch());
            properties.put("schedulerTask.isSaveOriginalLetter",
                ((ReceiveMailTask)task).isSaveOriginal());
        }
        return properties;
    }
}
