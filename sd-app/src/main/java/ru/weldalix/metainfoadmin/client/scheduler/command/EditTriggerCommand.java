/*
 * Edits an existing trigger through the edit-trigger form presenter from the scheduler injector,
 * with the shared form logic in TriggerPresenterCommandBase. It shows the edit icon and reports
 * "edit" as its multi-image code, the same code EditSchTaskCommand uses.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerGinjector;
import ru.weldalix.metainfoadmin.client.scheduler.forms.TriggerFormPresenter;

/**
 * Команда редактирования уже существующего триггера
 */
public class EditTriggerCommand extends TriggerPresenterCommandBase
{
    @Inject
    SchedulerGinjector injector;

    @Inject
    public EditTriggerCommand(@Assisted TriggerCommandParam param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @Override
    protected TriggerFormPresenter getTriggerFormPresenter()
    {
        // This presenter, together with the icon and the code, is all that differs from
        // AddTriggerCommand.
        return injector.editTriggerFormPresenter();
    }

}
