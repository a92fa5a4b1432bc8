package ru.weldalix.metainfoadmin.client.scheduler;

import java.util.Map;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.SchedulerTaskCreator;

/**
 * Фабрика для создания представителей по типу для плагинов задач по расписанию.
 */
public interface SchedulerTaskTypeFactory
{
    /**
     * One registered kind of scheduler task, supplying its creation form, its page and its info
     * block.
     */
    interface SchedulerTaskType<T extends SchedulerTask> extends ITitled
    {
        /**
         * Здесь можно выставить какие презентеры должны быть для задачи и будет создан
         */

        SchedulerTaskPresenter createTaskPresenter();

        SchedulerTaskInfoPresenterBase<T> createTaskInfoPresenter();

        SchedulerTaskCreator create();
    }

    /**
     * Registering an existing type code replaces the previous entry.
     */
    public void registerSchedulerTaskType(String type, SchedulerTaskType<?> schedulerTaskType);

    public Map<String, SchedulerTaskType<?>> getSchedulerTaskTypes();

    public SchedulerTaskCreator getCreator(String type);

    public SchedulerTaskPresenter getTaskPresenter(String type);

    /**
     * The presenter is chosen by the task's own type code.
     */
    public <T extends SchedulerTask> SchedulerTaskInfoPresenterBase<T> getTaskInfoPresenter(T schedulerTask);

    public String getTypeTitle(String type);
}
