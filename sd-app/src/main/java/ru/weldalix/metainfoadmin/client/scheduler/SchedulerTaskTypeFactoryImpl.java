/*
 * Registry that maps task type codes to entries able to produce, through the scheduler injector,
 * the creator, info presenter and page presenter for that type. The constructor registers only the
 * "ExecuteScriptTask" type; other types can be added through registerSchedulerTaskType. Each
 * getter looks up its code in the map and fails at once when the code is absent.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.forms.creators.SchedulerTaskCreator;

/**
 * Реализация фабрики для создания представителей по типу
 */
@Singleton
public class SchedulerTaskTypeFactoryImpl implements SchedulerTaskTypeFactory
{
    /**
     * Keyed by type code such as "ExecuteScriptTask"; registering a code that already exists
     * replaces its entry.
     */
    private final HashMap<String, SchedulerTaskType<?>> types;

    @Inject
    public SchedulerTaskTypeFactoryImpl(final SchedulerGinjector schedulerGINJ, final SchedulerTaskMessages messages)
    {
        types = Maps.newHashMap();
        registerSchedulerTaskType("ExecuteScriptTask",
                new SchedulerTaskType<ExecuteScriptTask>()
                {
                    @Override
                    public SchedulerTaskCreator create()
                    {
                        return schedulerGINJ.executeScriptCreator();
                    }

                    @Override
                    public ExecuteScriptTaskInfoPresenter createTaskInfoPresenter()
                    {
                        return schedulerGINJ.executeScriptTaskInfoPresenter();
                    }

                    @Override
                    public SchedulerTaskPresenter createTaskPresenter()
                    {
                        return schedulerGINJ.schedulerTaskPresenter();
                    }

                    @Override
                    public String getTitle()
                    {
                        return messages.script();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    protected <T extends SchedulerTask> SchedulerTaskType<T> getType(String type)
    {
        // The cast is unchecked; the caller's T is not compared with the stored entry's type.
        SchedulerTaskType<T> ret = (SchedulerTaskType<T>)types.get(type);
        // An unknown code such as "Foo" throws NullPointerException with the message Type 'Foo'
        // isn't registered.
        Preconditions.checkNotNull(ret, "Type '%s' isn't registered", type);
        return ret;
    }

    @Override
    public SchedulerTaskCreator getCreator(String type)
    {
        return getType(type).create();
    }

    @Override
    public Map<String, SchedulerTaskType<?>> getSchedulerTaskTypes()
    {
        // Returns the backing map itself, so changes made through it affect later lookups.
        return types;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends SchedulerTask> SchedulerTaskInfoPresenterBase<T> getTaskInfoPresenter(T task)
    {
        // The key is the task's own type code, so a task whose getType returns "ExecuteScriptTask"
        // gets the injector's ExecuteScriptTaskInfoPresenter.
        return (SchedulerTaskInfoPresenterBase<T>)getType(task.getType()).createTaskInfoPresenter();
    }

    @Override
    public SchedulerTaskPresenter getTaskPresenter(String type)
    {
        return getType(type).createTaskPresenter();
    }

    @Override
    public String getTypeTitle(String type)
    {
        return getType(type).getTitle();
    }

    @Override
    public void registerSchedulerTaskType(String type, SchedulerTaskType<?> schedulerTaskType)
    {
        // Plain put: a null or repeated code is stored like any other key.
        types.put(type, schedulerTaskType);
    }
}
