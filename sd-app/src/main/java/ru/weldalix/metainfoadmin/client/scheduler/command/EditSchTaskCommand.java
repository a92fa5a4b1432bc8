/*
 * Edits an existing scheduler task through the edit form presenter obtained from the scheduler
 * injector, and saves the form's result through SchTaskPresenterCommandBase. It shows the edit
 * icon under the multi-image code "edit".
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerGinjector;

/**
 * Команда редактирования уже существующего расписания
 */
public class EditSchTaskCommand extends SchTaskPresenterCommandBase
{
    @Inject
    SchedulerGinjector injector;

    @Inject
    public EditSchTaskCommand(@Assisted CommandParam<SchedulerTask, SchedulerTask> param)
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
    protected CallbackPresenter<SchedulerTask, SchedulerTask> getPresenter(SchedulerTask value)
    {

        // The value argument is not used; a presenter is taken from the injector on each call.
        return injector.editSchedulerTaskFormPresenter();
    }
}
