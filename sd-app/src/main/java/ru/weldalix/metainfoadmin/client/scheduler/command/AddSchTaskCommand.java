/*
 * Opens a form for creating a scheduler task, saves the form's result through the base class, and
 * then navigates to the place of the saved task. presenterProvider supplies a new form presenter
 * on each getPresenter call, and the value argument is ignored. getIcon and getMultiImageCode both
 * return null.
 */
package ru.weldalix.metainfoadmin.client.scheduler.command;

import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;
import ru.weldalix.metainfoadmin.client.scheduler.forms.AddSchedulerTaskFormPresenter;

/**
 * Команда добавления расписания
 */
public class AddSchTaskCommand extends SchTaskPresenterCommandBase
{
    Provider<AddSchedulerTaskFormPresenter> presenterProvider;
    @Inject
    PlaceController placeController;

    @Inject
    public AddSchTaskCommand(@Assisted CommandParam<SchedulerTask, SchedulerTask> param,
            Provider<AddSchedulerTaskFormPresenter> presenterProvider)
    {
        super(param);
        this.presenterProvider = presenterProvider;

    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    public void onExecute(SchedulerTask result,
            CallbackDecorator<SchedulerTask, SchedulerTask> callback)
    {
        // The decorator first passes the saved task to the caller's callback and then opens that
        // task's place. Navigation therefore uses the task returned by the save, not the object
        // the form produced.
        super.onExecute(result, new CallbackDecorator<SchedulerTask, SchedulerTask>(callback)
        {
            @Override
            public void onSuccess(SchedulerTask result)
            {
                callback.onSuccess(result);
                placeController.goTo(new SchedulerTaskPlace(result));
            }
        });
    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    @Override
    protected CallbackPresenter<SchedulerTask, SchedulerTask> getPresenter(SchedulerTask value)
    {
        return presenterProvider.get();
    }

}
