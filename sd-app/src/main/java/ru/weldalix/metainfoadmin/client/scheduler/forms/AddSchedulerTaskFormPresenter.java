/*
 * Form for adding a new scheduler task. After the base binding, it captions the dialog, fills the
 * type list, unfixes the dialog and shows it.
 */
package ru.weldalix.metainfoadmin.client.scheduler.forms;

import com.google.gwt.event.shared.EventBus;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskTypeFactory;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTasksPresenterSettings;

/**
 * Добавление новой задачи
 */
public class AddSchedulerTaskFormPresenter extends SchedulerTaskFormPresenterImpl
{
    @Inject
    private SchedulerTasksPresenterSettings settings;

    @Inject
    public AddSchedulerTaskFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(messages.addingSchedulerTask());
        initTypes();
        getDisplay().setFixed(false);
        getDisplay().display();
    }

    private void initTypes()
    {
        // Only types that the settings allow are offered. For example, if the factory knows types
        // a and b but the settings contain only a, the list shows just a. Each item's value is the
        // type key, and its shown text is the type's title.
        IStringSelectList<?> selList = ((IStringSelectList<?>)type.getValueWidget());
        for(Map.Entry<String, SchedulerTaskTypeFactory.SchedulerTaskType<?>> taskType : factory
                .getSchedulerTaskTypes().entrySet())
        {
            // добавляем только типы, разрешённые настройками
            if(settings.containsType(taskType.getKey()))
            {
                selList.addItem(taskType.getValue().getTitle(), taskType.getKey());
            }
        }
    }
}
